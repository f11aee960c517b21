// Stand-in for kotlin.collections.EmptySet under the renamed name the decompiled code uses.
package collections;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class EmptySets {
    public static final Set<Object> INSTANCE = SetsKt.emptySet();
}
