// Stand-in for androidx.work.impl.WorkManagerImpl under the renamed name the decompiled code uses.
package app.work;

import android.content.Context;

import androidx.work.impl.Scheduler;
import androidx.work.impl.WorkDatabase;

import java.util.List;

import app.config.WorkConfiguration;
import tracking.ConstraintTrackers;

public class WorkController extends a0.r {
    public Context context;
    public WorkDatabase workDatabase;
    public WorkConfiguration configuration;
    public List<Scheduler> schedulers;
    public ConstraintTrackers trackers;

    @Override
    public WorkDatabase getC() {
        return workDatabase;
    }

    @Override
    public List<Scheduler> getE() {
        return schedulers;
    }
}
