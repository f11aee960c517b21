// Stand-in for kotlin.coroutines.ContinuationInterceptor under the obfuscated name the decompiled code uses.
package g1;

import kotlin.coroutines.ContinuationInterceptor;

public interface f_2 extends ContinuationInterceptor {
}
