// Stand-in for kotlin.coroutines.Continuation under the obfuscated name the decompiled code uses.
package g1;

import kotlin.coroutines.Continuation;

public interface d_2 extends Continuation<Object> {
}
