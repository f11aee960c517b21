// Stand-in for kotlin.collections.CollectionsKt (listOf / mutableListOf) under the obfuscated name the decompiled code uses.
package d1;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class k_2 {
    public static <T> List<T> Z(T[] elements) {
        return CollectionsKt.listOf(elements);
    }

    public static <T> List<T> a0(T[] elements) {
        return CollectionsKt.mutableListOf(elements);
    }
}
