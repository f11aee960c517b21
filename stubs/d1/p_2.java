// Stand-in for kotlin.collections.CollectionsKt (addAll) under the obfuscated name the decompiled code uses.
package d1;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

public final class p_2 {
    public static <T> boolean d0(Collection<? super T> collection, Iterable<? extends T> elements) {
        return CollectionsKt.addAll(collection, elements);
    }
}
