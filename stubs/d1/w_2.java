// Stand-in for kotlin.collections.MapsKt under the obfuscated name the decompiled code uses.
package d1;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class w_2 {
    @SafeVarargs
    public static <K, V> Map<K, V> E(Pair<? extends K, ? extends V>... pairs) {
        return MapsKt.mapOf(pairs);
    }

    public static <K, V> Map<K, V> H(Iterable<? extends Pair<? extends K, ? extends V>> pairs) {
        return MapsKt.toMap(pairs);
    }

    public static int C(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }
}
