// Stand-in for kotlin.collections.EmptyList under the obfuscated name the decompiled code uses.
package d1;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class s_2 {
    public static final List<Object> b = CollectionsKt.emptyList();
}
