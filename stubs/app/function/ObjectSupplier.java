// Stand-in for kotlin.jvm.functions.Function0 under the renamed name the decompiled code uses. Root
// of the ObjectSupplier family: functions.ObjectSupplier and app.support.ObjectSupplier extend it.
package app.function;

import kotlin.jvm.functions.Function0;

public interface ObjectSupplier extends Function0 {
    Object get();

    @Override
    default Object invoke() {
        return get();
    }
}
