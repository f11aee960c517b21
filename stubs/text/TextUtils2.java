// Stand-in for kotlin.text.StringsKt under the renamed name the decompiled code uses.
package text;

import java.util.List;

import kotlin.text.StringsKt;

public class TextUtils2 {
    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static String take(int n, String text) {
        return StringsKt.take(text, n);
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }

    // The int is the $default mask of split(vararg Char, ignoreCase, limit): defaults only.
    public static List<String> split(CharSequence text, char[] delimiters, int mask) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    // trim(vararg Char): strips the given characters from both ends.
    public static String replaceChar(String text, char first, char second) {
        return StringsKt.trim(text, first, second);
    }
}
