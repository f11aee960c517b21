// Stand-in for kotlin.jvm.functions.Function1 under the renamed name the decompiled code uses. Root
// of the ObjectFunction family: functions.ObjectFunction and app.support.ObjectFunction extend it.
package app.function;

import kotlin.jvm.functions.Function1;

public interface ObjectFunction extends Function1 {
    Object apply(Object value);

    @Override
    default Object invoke(Object value) {
        return apply(value);
    }
}
