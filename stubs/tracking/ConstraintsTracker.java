// Stand-in for androidx.work.impl.constraints.WorkConstraintsTrackerImpl (final there) under the renamed name the decompiled code uses.
package tracking;

public final class ConstraintsTracker {
    public ConstraintsTracker(ConstraintTrackers trackers) {
    }
}
