// Stand-in for kotlin.collections.CollectionsKt (listOf) under the renamed name the decompiled code uses.
package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ListFactory {
    public static <T> List<T> listOf(T[] elements) {
        return CollectionsKt.listOf(elements);
    }
}
