// Stand-in for kotlinx.coroutines.internal.ScopeCoroutine under the obfuscated name the decompiled
// code uses (H = makeCompletingOnce).
package B1;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.ScopeCoroutine;

public class r extends ScopeCoroutine<Object> {
    public r(CoroutineContext context, Continuation<Object> uCont) {
        super(context, uCont);
    }

    public final Object H(Object proposedUpdate) {
        return makeCompletingOnce$kotlinx_coroutines_core(proposedUpdate);
    }
}
