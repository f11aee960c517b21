// Stand-in for androidx.work.impl.ExecutionListener under the renamed name the decompiled code uses.
package app.work;

import app.vpn.util.WorkInfoSnapshot;

public interface ExecutionListener {
    void onExecuted(WorkInfoSnapshot id, boolean needsReschedule);
}
