// Stand-in for kotlin.coroutines.CoroutineContext.Element under the renamed name the decompiled code uses.
package coroutines;

import kotlin.coroutines.CoroutineContext;

public interface CoroutineElement extends CoroutineContext.Element {
}
