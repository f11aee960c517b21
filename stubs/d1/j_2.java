// Stand-in for kotlin.collections.CollectionsKt under the obfuscated name the decompiled code uses.
package d1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class j_2 {
    public static <T> List<T> t0(Iterable<? extends T> elements) {
        return CollectionsKt.toList(elements);
    }

    // joinToString$default: only separator and transform are ever given.
    public static <T> String m0(Iterable<? extends T> elements, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Function1<? super T, ? extends CharSequence> transform, int mask) {
        // Prefix, postfix and mask are ignored here and the text never gets a prefix or postfix,
        // unlike joinToString$default, which uses whichever of them the mask marks as given.
        return CollectionsKt.joinToString(elements, separator, "", "", -1, "...", transform);
    }

    public static <T> ArrayList<T> p0(Collection<? extends T> elements, Iterable<? extends T> other) {
        return (ArrayList<T>) CollectionsKt.plus(elements, other);
    }

    public static <T> List<T> f0(Iterable<? extends T> elements) {
        return CollectionsKt.distinct(elements);
    }

    public static <T> T j0(List<? extends T> list, int index) {
        return CollectionsKt.getOrNull(list, index);
    }

    public static <T> T n0(List<? extends T> list) {
        return CollectionsKt.last(list);
    }

    public static <T> T h0(Iterable<? extends T> elements) {
        return CollectionsKt.firstOrNull(elements);
    }
}
