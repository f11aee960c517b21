// Stand-in for kotlin.Unit under the obfuscated name the decompiled code uses.
package c1;

import kotlin.Unit;

public final class i_2 {
    public static final Unit a = Unit.INSTANCE;
}
