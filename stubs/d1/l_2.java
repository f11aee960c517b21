// Stand-in for kotlin.collections.CollectionsKt (collectionSizeOrDefault) under the obfuscated name the decompiled code uses.
package d1;

import kotlin.collections.CollectionsKt;

public final class l_2 {
    public static int c0(Iterable<?> elements) {
        return CollectionsKt.collectionSizeOrDefault(elements, 10);
    }
}
