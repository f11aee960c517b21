// Stand-in for a Kotlin string template the compiler outlined (AbstractList's range message), under
// the renamed name the decompiled code uses.
package strings;

public final class PreferenceExtensions {
    public static String concat(int first, int second, String prefix, String infix) {
        return prefix + first + infix + second;
    }
}
