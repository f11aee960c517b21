package app.loader;

import androidx.arch.core.executor.ArchTaskExecutor;

import java.util.concurrent.Executor;

/**
 * Mode 0 runs the command inline on the calling thread; any other mode hands it to ArchTaskExecutor's
 * I/O executor.
 */
public final class ExecutorSwitch implements Executor {

    public final int mode;

    public ExecutorSwitch(int mode) {
        this.mode = mode;
    }

    @Override
    public final void execute(Runnable command) {
        switch (this.mode) {
            case 0:
                command.run();
                break;
            default:
                ArchTaskExecutor.getIOThreadExecutor().execute(command);
                break;
        }
    }

}
