// Stand-in for androidx.work.impl.background.systemalarm.SystemAlarmDispatcher (its WorkManager) under the renamed name the decompiled code uses.
package app.constraints;

import app.work.WorkController;

public class DoWorkContinuation {
    public WorkController manager;
}
