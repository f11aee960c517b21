// Stand-in for androidx.work's JobScheduler34 / wmJobScheduler (the WorkManager job namespace, API 34; not in work-runtime 2.8.1) under the renamed name the decompiled code uses.
package app.jobs;

import android.app.job.JobScheduler;
import android.content.Context;

public final class NamespacedJobs {
    public static JobScheduler getScheduler(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        return scheduler.forNamespace("androidx.work.systemjobscheduler");
    }
}
