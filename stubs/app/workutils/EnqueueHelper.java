// Stand-in for androidx.work.impl.utils.EnqueueRunnable.enqueue under the renamed name the decompiled code uses.
package app.workutils;

import androidx.work.impl.utils.EnqueueRunnable;

import app.work.ContinuationRequest;

public final class EnqueueHelper {
    public static void enqueue(ContinuationRequest continuation) {
        new EnqueueRunnable(continuation).run();
    }
}
