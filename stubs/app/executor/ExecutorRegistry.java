// Stand-in for androidx.arch.core.executor.ArchTaskExecutor under the renamed name the decompiled code uses.
package app.executor;

import androidx.arch.core.executor.ArchTaskExecutor;

import java.util.concurrent.Executor;

public final class ExecutorRegistry {
    private static final ExecutorRegistry INSTANCE = new ExecutorRegistry();
    // getInstance().mDelegate.mDiskIO in the library: here the delegate is this registry.
    public final ExecutorRegistry delegate = this;
    public final Executor executor = ArchTaskExecutor.getIOThreadExecutor();

    public static ExecutorRegistry getInstance() {
        return INSTANCE;
    }
}
