// Stand-in for kotlin.jvm.functions.Function2 under the obfuscated name the decompiled code uses (e = invoke).
package o1;

import kotlin.jvm.functions.Function2;

public interface p_2 extends Function2<Object, Object, Object> {
    Object e(Object first, Object second);

    @Override
    default Object invoke(Object first, Object second) {
        return e(first, second);
    }
}
