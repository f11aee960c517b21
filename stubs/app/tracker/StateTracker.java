// Stand-in for androidx.work.impl.constraints.trackers.ConstraintTracker (its current state) under the renamed name the decompiled code uses.
package app.tracker;

public class StateTracker {
    public Object currentState;
}
