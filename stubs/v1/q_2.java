// Stand-in for kotlin.text.StringsKt (StringsJVM part) under the obfuscated name the decompiled code uses.
package v1;

import kotlin.text.StringsKt;

public final class q_2 {
    public static boolean d0(String text, boolean ignoreCase, String prefix) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean X(String text, String suffix) {
        return StringsKt.endsWith(text, suffix, false);
    }

    public static boolean Y(String a, String b) {
        return StringsKt.equals(a, b, true);
    }

    public static String b0(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    public static String a0(String text, char oldChar, char newChar) {
        return StringsKt.replace(text, oldChar, newChar, false);
    }
}
