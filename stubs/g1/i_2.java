// Stand-in for kotlin.coroutines.CoroutineContext under the obfuscated name the decompiled code uses
// (g = get).
package g1;

import kotlin.coroutines.CoroutineContext;

public interface i_2 extends CoroutineContext {
    default <E extends CoroutineContext.Element> E g(CoroutineContext.Key<E> key) {
        return get(key);
    }
}
