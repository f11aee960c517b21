/*
 * Orders ServerProfile objects by a wrapped comparator first and, only when that reports a tie, by
 * measured latency in ascending order. A profile with no latency counts as Long.MAX_VALUE, so
 * among tied profiles it sorts after every measured one.
 */
package app.callbacks;

import com.mivovex.vpn.data.ServerProfile;

import java.util.Comparator;

import app.vpn.util.VpnHelpers;

public final class LatencyComparator implements Comparator {

    public final int kind;

    /**
     * Primary ordering. Its result is returned unchanged whenever it is nonzero; on ties both
     * objects are also cast to ServerProfile, so it must be given profiles.
     */
    public final Comparator comparator;

    /**
     * comparator decides first and latency breaks its ties. Both kinds behave the same.
     */
    public LatencyComparator(Comparator comparator, int kind) {
        this.kind = kind;
        this.comparator = comparator;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                int ret0 = this.comparator.compare(obj, obj2);
                if (ret0 == 0) {
                    // Example with the primary tied: 120 ms against null becomes 120 against
                    // Long.MAX_VALUE, so the measured profile comes first; two nulls compare as
                    // equal.
                    Long latencyMs = ((ServerProfile) obj).getLatencyMs();
                    if (latencyMs == null) {
                        latencyMs = Long.MAX_VALUE;
                    }
                    Long latencyMs2 = ((ServerProfile) obj2).getLatencyMs();
                    if (latencyMs2 == null) {
                        latencyMs2 = Long.MAX_VALUE;
                    }
                    return VpnHelpers.compareValues(latencyMs, latencyMs2);
                }
                return ret0;
            default:
                int ret1 = this.comparator.compare(obj, obj2);
                if (ret1 == 0) {
                    Long latencyMs3 = ((ServerProfile) obj).getLatencyMs();
                    if (latencyMs3 == null) {
                        latencyMs3 = Long.MAX_VALUE;
                    }
                    Long latencyMs4 = ((ServerProfile) obj2).getLatencyMs();
                    if (latencyMs4 == null) {
                        latencyMs4 = Long.MAX_VALUE;
                    }
                    return VpnHelpers.compareValues(latencyMs3, latencyMs4);
                }
                return ret1;
        }
    }
}
