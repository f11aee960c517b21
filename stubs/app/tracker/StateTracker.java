// Stand-in for androidx.work.impl.constraints.trackers.ConstraintTracker (its currentState is private there) under the renamed name the decompiled code uses.
package app.tracker;

public class StateTracker {
    public Object currentState;
}
