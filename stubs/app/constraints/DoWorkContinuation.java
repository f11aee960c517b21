// Stand-in for androidx.work.impl.background.systemalarm.SystemAlarmDispatcher (its WorkManager; getWorkManager is package-private there) under the renamed name the decompiled code uses.
package app.constraints;

import androidx.work.impl.WorkManagerImpl;

public class DoWorkContinuation {
    public WorkManagerImpl manager;
}
