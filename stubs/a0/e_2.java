// Stand-in for androidx.work.impl.Processor (k = mLock, i = mCancelledIds, b = cleanUpWorkerUnsafe, d = interrupt) under the renamed name the decompiled code uses.
package a0;

import androidx.work.Logger;
import androidx.work.impl.WorkerWrapper;

import java.util.HashSet;
import java.util.Set;

public abstract class e_2 {
    public static final String l = Logger.tagWithPrefix("Processor");
    public final Object k = new Object();
    public final Set<String> i = new HashSet<>();

    public abstract WorkerWrapper b(String workSpecId);

    public static boolean d(String workSpecId, WorkerWrapper wrapper, int stopReason) {
        if (wrapper == null) {
            return false;
        }
        wrapper.interrupt();
        return true;
    }
}
