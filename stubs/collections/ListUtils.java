// Stand-in for kotlin.collections.CollectionsKt (last) under the renamed name the decompiled code uses.
package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ListUtils {
    public static <T> T last(List<? extends T> list) {
        return CollectionsKt.last(list);
    }
}
