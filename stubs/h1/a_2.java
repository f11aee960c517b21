// Stand-in for kotlin.coroutines.intrinsics.CoroutineSingletons under the obfuscated name the decompiled code uses.
package h1;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class a_2 {
    public static final Object COROUTINE_SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();
}
