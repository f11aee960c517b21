// Stand-in for kotlin.text.StringsKt under the obfuscated name the decompiled code uses. Where the
// code passes R8's $default mask (the trailing int), the defaults are filled in here.
package v1;

import java.util.List;

import kotlin.text.StringsKt;
import u1.c_2;

public final class i_2 {
    public static CharSequence E0(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static CharSequence H0(CharSequence text) {
        return StringsKt.trimStart(text);
    }

    public static String F0(String text, char... chars) {
        return StringsKt.trim(text, chars);
    }

    public static String G0(String text, char... chars) {
        return StringsKt.trimEnd(text, chars);
    }

    public static boolean m0(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static char n0(CharSequence text) {
        return StringsKt.last(text);
    }

    public static int j0(CharSequence text, char c, int startIndex, int mask) {
        return StringsKt.indexOf(text, c, startIndex, false);
    }

    public static int o0(CharSequence text, char c, int startIndex, int mask) {
        return StringsKt.lastIndexOf(text, c, StringsKt.getLastIndex(text), false);
    }

    public static boolean e0(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static boolean f0(CharSequence text, char c) {
        return StringsKt.contains(text, c, false);
    }

    public static c_2 p0(CharSequence text) {
        return new c_2(StringsKt.lineSequence(text));
    }

    public static String s0(String text, CharSequence prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    // mask 6 leaves ignoreCase and limit at their defaults; mask 2 is R8's copy with limit 2.
    public static List<String> v0(CharSequence text, char[] delimiters, int mask) {
        return StringsKt.split(text, delimiters, false, (mask & 4) != 0 ? 0 : 2);
    }

    public static String y0(String text, char delimiter, String missing) {
        return StringsKt.substringAfter(text, delimiter, missing);
    }

    public static String z0(String text, String delimiter) {
        return StringsKt.substringAfter(text, delimiter, text);
    }

    public static String A0(String text, char delimiter) {
        return StringsKt.substringAfterLast(text, delimiter, text);
    }

    public static String B0(String text, char delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    // substringBeforeLast(':', missing): R8 folded the constant ':' into the call.
    public static String C0(String text, String missing) {
        return StringsKt.substringBeforeLast(text, ':', missing);
    }
}
