// Stand-in for androidx.work.impl.model.WorkGenerationalId (final there) under the renamed name the decompiled code uses.
package app.vpn.util;

public final class WorkInfoSnapshot {
    public final int generation;
    public final String workSpecId;

    public WorkInfoSnapshot(int generation, String workSpecId) {
        this.generation = generation;
        this.workSpecId = workSpecId;
    }
}
