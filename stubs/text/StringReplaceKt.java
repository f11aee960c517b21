// Stand-in for kotlin.text.StringsKt (startsWith, equals ignoring case) under the renamed name the decompiled code uses.
package text;

import kotlin.text.StringsKt;

public class StringReplaceKt {
    public static boolean startsWith(String text, boolean ignoreCase, String prefix) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean matches(String text, String other) {
        return StringsKt.equals(text, other, true);
    }
}
