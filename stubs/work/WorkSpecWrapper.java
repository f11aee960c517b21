// Stand-in for androidx.work.WorkRequest (its work spec) under the renamed name the decompiled code uses.
package work;

import app.vpn.util.WorkSpec;

public class WorkSpecWrapper {
    public WorkSpec workSpec;
}
