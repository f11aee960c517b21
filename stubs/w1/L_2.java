// Stand-in for kotlinx.coroutines.IncompleteStateBox (package-private in the library) under the
// obfuscated name the decompiled code uses (a = state).
package w1;

public final class L_2 {
    public Object a;
}
