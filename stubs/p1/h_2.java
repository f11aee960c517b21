// Stand-in for kotlin.jvm.internal.Intrinsics under the obfuscated name the decompiled code uses.
package p1;

import kotlin.jvm.internal.Intrinsics;

public final class h_2 {
    public static boolean a(Object a, Object b) {
        return Intrinsics.areEqual(a, b);
    }

    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void e(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }
}
