// Stand-in for androidx.work.impl.utils.TimeLimiter and its WorkLauncher (neither is in work-runtime 2.8.1) under the renamed name the decompiled code uses.
package app.scheduler;

import androidx.work.impl.StartStopToken;

public class CommandHandler {
    public Launcher delegate;

    public interface Launcher {
        void stopWork(StartStopToken token, int stopReason);
    }
}
