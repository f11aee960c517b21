// Stand-in for kotlin.collections.CollectionsKt (toList) under the renamed name the decompiled code uses.
package app.collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CollectionUtils {
    public static <T> List<T> copyOf(Iterable<? extends T> elements) {
        return CollectionsKt.toList(elements);
    }
}
