// Stand-in for kotlinx.coroutines.internal.DispatchedContinuation under the obfuscated name the
// decompiled code uses; hands on to the one CoroutineDispatcher.interceptContinuation makes.
package B1;

import g1.d_2;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

public final class f_2 implements d_2 {
    private final Continuation<Object> continuation;

    public f_2(CoroutineDispatcher dispatcher, Continuation<Object> continuation) {
        this.continuation = dispatcher.interceptContinuation(continuation);
    }

    @Override
    public CoroutineContext getContext() {
        return continuation.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        continuation.resumeWith(result);
    }
}
