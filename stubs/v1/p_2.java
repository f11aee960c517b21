// Stand-in for kotlin.text.StringsKt (toIntOrNull / toLongOrNull) under the obfuscated name the decompiled code uses.
package v1;

import kotlin.text.StringsKt;

public final class p_2 {
    public static Integer V(String text) {
        return StringsKt.toIntOrNull(text);
    }

    public static Long W(String text) {
        return StringsKt.toLongOrNull(text);
    }
}
