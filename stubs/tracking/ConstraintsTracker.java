// Stand-in for the WorkConstraintsTracker(trackers) of newer androidx.work (work-runtime 2.8.1 only has WorkConstraintsTrackerImpl(trackers, callback)) under the renamed name the decompiled code uses.
package tracking;

import androidx.work.impl.constraints.trackers.Trackers;

public final class ConstraintsTracker {
    public ConstraintsTracker(Trackers trackers) {
    }
}
