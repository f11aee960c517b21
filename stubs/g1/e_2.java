// Stand-in for kotlin.coroutines.ContinuationInterceptor.Key under the obfuscated name the decompiled code uses.
package g1;

import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;

public final class e_2 {
    public static final CoroutineContext.Key<ContinuationInterceptor> b = ContinuationInterceptor.Key;
}
