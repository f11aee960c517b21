package app.constraints;

import tracking.ConstraintTrackers;
import tracking.ConstraintsTracker;

import work.Logger2;
import work.WorkSpecSource;

import android.content.Context;

/**
 * Holds the state for one constraints-changed command: its start id and work-spec source.
 */
public final class ConstraintsCommandHandler {
    public static final String TAG = Logger2.makeTag("ConstraintsCmdHandler");
    public final Context context;
    public final ConstraintsTracker constraintsTracker;
    public final int startId;
    public final WorkSpecSource workSpec;

    public ConstraintsCommandHandler(Context context, WorkSpecSource workSpec, int startId, DoWorkContinuation doWorkContinuation) {
        this.context = context;
        this.workSpec = workSpec;
        this.startId = startId;
        ConstraintTrackers trackers = doWorkContinuation.manager.trackers;
        // Each handler builds its own tracker from the manager's trackers.
        this.constraintsTracker = new ConstraintsTracker(trackers);
    }
}
