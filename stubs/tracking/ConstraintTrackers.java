// Stand-in for androidx.work.impl.constraints.trackers.Trackers (final there) under the renamed name the decompiled code uses.
package tracking;

public final class ConstraintTrackers {
}
