// Stand-in for androidx.core.widget.EdgeEffectCompat.Api31Impl (core 1.7+) under the renamed name the decompiled code uses: the platform API 31 calls.
package edge;

import android.widget.EdgeEffect;

public final class EdgeEffectApi31 {
    public static float getDistance(EdgeEffect edgeEffect) {
        return edgeEffect.getDistance();
    }

    public static float onPullDistance(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        return edgeEffect.onPullDistance(deltaDistance, displacement);
    }
}
