// Stand-in for kotlin.coroutines.CoroutineContext.plus (as Element.plus) under the renamed name the decompiled code uses.
package N1;

import kotlin.coroutines.CoroutineContext;

public final class StdlibSupport {
    public static CoroutineContext plusContext(CoroutineContext.Element element, CoroutineContext context) {
        return element.plus(context);
    }
}
