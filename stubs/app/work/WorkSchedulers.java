// Stand-in for androidx.work.impl.Schedulers under the renamed name the decompiled code uses.
package app.work;

import androidx.work.impl.Scheduler;
import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkDatabase;

import java.util.List;

import app.config.WorkConfiguration;

public final class WorkSchedulers {
    public static void schedule(WorkConfiguration configuration, WorkDatabase workDatabase, List<Scheduler> schedulers) {
        Schedulers.schedule(configuration.configuration, workDatabase, schedulers);
    }
}
