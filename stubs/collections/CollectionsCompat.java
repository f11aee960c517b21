// Stand-in for kotlin.collections.MapsKt under the renamed name the decompiled code uses; the
// LayoutPair arguments are turned into kotlin.Pair.
package collections;

import java.util.Map;

import base.LayoutPair;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class CollectionsCompat {
    public static int mapCapacity(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    public static Map<Object, Object> plus(Map<Object, Object> map, LayoutPair pair) {
        return MapsKt.plus(map, pair.toPair());
    }

    public static Map<Object, Object> toMap(LayoutPair[] pairs) {
        Pair[] converted = new Pair[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            converted[i] = pairs[i].toPair();
        }
        return MapsKt.toMap(converted);
    }
}
