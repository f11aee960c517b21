// Stand-in for androidx.work.impl.utils.TimeLimiter (its WorkLauncher, process = stopWork) under the renamed name the decompiled code uses.
package app.scheduler;

import app.work.WorkToken;

public class CommandHandler {
    public Launcher delegate;

    public interface Launcher {
        void process(WorkToken token, int stopReason);
    }
}
