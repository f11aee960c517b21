// Stand-in for the listener that resumes a coroutine when a ListenableFuture completes (androidx.work ListenableFuture.await; the library's listener is a synthetic lambda class) under the renamed name the decompiled code uses.
package a0;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import kotlin.ResultKt;
import kotlinx.coroutines.CancellableContinuation;
import o.AbstractResolvableFuture;

public final class FutureCallbackAdapter implements Runnable {
    private final Future<?> future;
    private final CancellableContinuation<Object> continuation;

    public FutureCallbackAdapter(Future<?> future, CancellableContinuation<Object> continuation) {
        this.future = future;
        this.continuation = continuation;
    }

    @Override
    public void run() {
        if (future.isCancelled()) {
            continuation.cancel(null);
            return;
        }
        try {
            continuation.resumeWith(AbstractResolvableFuture.getUninterruptibly(future));
        } catch (ExecutionException e) {
            continuation.resumeWith(ResultKt.createFailure(e.getCause()));
        }
    }
}
