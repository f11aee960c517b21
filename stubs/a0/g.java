// Stand-in for androidx.work.impl.Scheduler (a = cancel) under the renamed name the decompiled code uses.
package a0;

import androidx.work.impl.Scheduler;

public interface g extends Scheduler {
    default void a(String workSpecId) {
        cancel(workSpecId);
    }
}
