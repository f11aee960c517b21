// Stand-in for androidx.work.impl.Scheduler under the renamed name the decompiled code uses.
package app.work;

import androidx.work.impl.Scheduler;

public interface WorkScheduler extends Scheduler {
}
