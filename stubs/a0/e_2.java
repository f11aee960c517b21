// Stand-in for androidx.work.impl.Processor, whose mLock, mCancelledIds, cleanUpWorkerUnsafe, interrupt(id, wrapper, stopReason) and TAG are private (or absent) in work-runtime 2.8.1, under the renamed name the decompiled code uses.
package a0;

import androidx.work.Logger;
import androidx.work.impl.WorkerWrapper;

import java.util.HashSet;
import java.util.Set;

public abstract class e_2 {
    public static final String TAG = Logger.tagWithPrefix("Processor");
    public final Object mLock = new Object();
    public final Set<String> mCancelledIds = new HashSet<>();

    public abstract WorkerWrapper cleanUpWorkerUnsafe(String workSpecId);

    public static boolean interrupt(String workSpecId, WorkerWrapper wrapper, int stopReason) {
        if (wrapper == null) {
            return false;
        }
        wrapper.interrupt();
        return true;
    }
}
