// Stand-in for kotlin.collections.ArraysKt (toCollection) under the renamed name the decompiled code uses.
package collections;

import java.util.Collection;

import kotlin.collections.ArraysKt;

public final class ArraysCompat {
    public static <T, C extends Collection<? super T>> C toCollection(T[] array, C destination) {
        return ArraysKt.toCollection(array, destination);
    }
}
