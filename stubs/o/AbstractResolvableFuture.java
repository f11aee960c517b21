// Stand-in for androidx.concurrent.futures.AbstractResolvableFuture.getUninterruptibly (package-private there) under the renamed name the decompiled code uses.
package o;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class AbstractResolvableFuture {
    public static <V> V getUninterruptibly(Future<V> future) throws ExecutionException {
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
