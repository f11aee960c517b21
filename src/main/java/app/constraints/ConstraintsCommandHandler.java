/*
 * Gathers the context, work-spec source and start id for one constraints command, and builds a
 * ConstraintsTracker from the Trackers that the continuation's manager exposes.
 */
package app.constraints;

import tracking.ConstraintsTracker;

import work.WorkSpecSource;

import android.content.Context;

import androidx.work.Logger;
import androidx.work.impl.constraints.trackers.Trackers;

public final class ConstraintsCommandHandler {
    public static final String TAG = Logger.tagWithPrefix("ConstraintsCmdHandler");
    public final Context context;
    public final ConstraintsTracker constraintsTracker;
    public final int startId;
    public final WorkSpecSource workSpec;

    public ConstraintsCommandHandler(Context context, WorkSpecSource workSpec, int startId, DoWorkContinuation doWorkContinuation) {
        this.context = context;
        this.workSpec = workSpec;
        this.startId = startId;
        // The continuation is used only here and is not stored, so the handler keeps just the
        // tracker derived from it; a null continuation fails in this constructor.
        Trackers trackers = doWorkContinuation.manager.getTrackers();
        this.constraintsTracker = new ConstraintsTracker(trackers);
    }
}
