// Stand-in for kotlin.collections.EmptyMap under the obfuscated name the decompiled code uses.
package d1;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class t_2 {
    public static final Map<Object, Object> b = MapsKt.emptyMap();
}
