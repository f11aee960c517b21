// Stand-in for kotlin.SynchronizedLazyImpl (lazy { }) under the obfuscated name the decompiled code uses.
package c1;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class f_2 {
    private final Lazy<?> lazy;

    public f_2(Function0<?> initializer) {
        this.lazy = LazyKt.lazy(initializer);
    }

    public Object a() {
        return lazy.getValue();
    }
}
