// Stand-in for androidx.work.impl.background.systemjob.SystemJobScheduler's private job helpers under the renamed name the decompiled code uses.
package app.jobs;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import androidx.work.Logger;
import androidx.work.impl.background.systemjob.SystemJobService;

import java.util.ArrayList;

public final class SystemJobs {
    public static final String TAG = Logger.tagWithPrefix("SystemJobScheduler");

    // The pending jobs of WorkManager's own job service.
    public static ArrayList<JobInfo> getPendingJobs(Context context, JobScheduler scheduler) {
        ComponentName service = new ComponentName(context, SystemJobService.class);
        ArrayList<JobInfo> jobs = new ArrayList<>();
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (service.equals(job.getService())) {
                jobs.add(job);
            }
        }
        return jobs;
    }

    public static void cancelJob(JobScheduler scheduler, int id) {
        scheduler.cancel(id);
    }
}
