// Stand-in for kotlin.collections.CollectionsKt (removeLast) under the renamed name the decompiled code uses.
package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ListsCompat {
    public static <T> T removeLast(List<T> list) {
        return CollectionsKt.removeLast(list);
    }
}
