// Stand-in for kotlin.collections.CollectionsKt (collectionSizeOrDefault) under the renamed name the decompiled code uses.
package collections;

import kotlin.collections.CollectionsKt;

public final class IterablesCompat {
    public static int collectionSizeOrDefault(Iterable<?> elements) {
        return CollectionsKt.collectionSizeOrDefault(elements, 10);
    }
}
