/*
 * Supplier that runs one of five jobs chosen by kind and returns UnitValue.INSTANCE, null, or a
 * MainActivity handler's result. Kind 0 forwards a Dialog to MainActivity, and kind 1 runs a
 * WorkManager enqueue on the spot. Kind 2 cancels system jobs, resets stored work state and
 * reschedules, kind 3 reports the activity as fully drawn, and any other kind slides a server row
 * open. The captured value must match the kind, because each case casts it without checking.
 */
package app.callbacks;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkContinuationImpl;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.EnqueueRunnable;

import app.core.UnitValue;
import app.function.ObjectSupplier;
import app.jobs.NamespacedJobs;
import app.jobs.SystemJobs;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.jvm.internal.Intrinsics;
import app.serverlist.ServerAdapter;
import app.serverlist.ServerViewHolder;
import app.vpn.util.WorkSpecQueries;
import com.mivovex.vpn.MainActivity;

import java.util.ArrayList;

/**
 * Supplier whose one captured value changes type with kind. It is a Dialog, a WorkContinuationImpl,
 * a WorkManagerImpl, the object given reportFullyDrawn, or a holder reference for a server row.
 */
public final class MainActivityRunnableTask implements ObjectSupplier {

    public final int kind;
    public final Object value;

    public MainActivityRunnableTask(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override // app.function.ObjectSupplier
    public final Object get() {
        // Shared return value for the cases that produce no result of their own.
        UnitValue unitValue = UnitValue.INSTANCE;
        Object obj = this.value;
        switch (this.kind) {
            case 0:
                return MainActivity.onSubscriptionAddFromClipboard((Dialog) obj);
            case 1:
                WorkContinuationImpl request = (WorkContinuationImpl) obj;
                // Runs the enqueue immediately on the calling thread instead of posting it
                // elsewhere.
                new EnqueueRunnable(request).run();
                return unitValue;
            case 2:
                WorkManagerImpl controller = (WorkManagerImpl) obj;
                int sdkInt = Build.VERSION.SDK_INT;
                String tag = SystemJobs.TAG;
                Context context = controller.getApplicationContext();
                // On API level 34 (UPSIDE_DOWN_CAKE) and above, every job in the scheduler
                // returned by NamespacedJobs.getScheduler is cancelled before the plain
                // JobScheduler's jobs are handled.
                if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    NamespacedJobs.getScheduler(context).cancelAll();
                }
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                // Pending jobs are cancelled one id at a time. A null or empty list skips the loop
                // entirely.
                ArrayList pendingJobs = SystemJobs.getPendingJobs(context, jobScheduler);
                if (pendingJobs != null && !pendingJobs.isEmpty()) {
                    int size = pendingJobs.size();
                    int index = 0;
                    // Each job is read before index is advanced, so every entry from 0 to size-1
                    // is cancelled exactly once.
                    while (index < size) {
                        Object job = pendingJobs.get(index);
                        index++;
                        SystemJobs.cancelJob(jobScheduler, ((JobInfo) job).getId());
                    }
                }
                // The DAO is cast to WorkSpecQueries so its database and shared
                // resetScheduledStatement can be used directly.
                WorkDatabase workDatabase = controller.getWorkDatabase();
                WorkSpecQueries queries = (WorkSpecQueries) workDatabase.workSpecDao();
                WorkDatabase database = queries.database;
                // Throws if called inside a suspending transaction, since the blocking update
                // below must not run there.
                database.assertNotSuspendingTransaction();
                SharedSQLiteStatement resetStatement = queries.resetScheduledStatement;
                // The statement is borrowed from a shared pool and must go back through release in
                // the outer finally, even if the transaction throws.
                SupportSQLiteStatement statement = resetStatement.acquire();
                try {
                    database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        // Marked successful only after the update succeeds. If the update throws,
                        // endTransaction ends the transaction without committing.
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    resetStatement.release(statement);
                }
                // Rescheduling runs only after the system jobs are cancelled and the reset is
                // committed, using the manager's own configuration, database and schedulers.
                Schedulers.schedule(controller.getConfiguration(), workDatabase, controller.getSchedulers());
                return unitValue;
            case 3:
                ((androidx.activity.ComponentActivity) obj).reportFullyDrawn();
                return null;
            default:
                // The ref's element is a ServerViewHolder that may be unset. An unset holder
                // throws an uninitialized-property exception instead of a NullPointerException.
                ObjectRef ref = (ObjectRef) obj;
                Object holder = ref.element;
                if (holder == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("holder");
                    throw null;
                }
                // -1 means the holder has no adapter position. In that case nothing moves and
                // UnitValue is still returned.
                if (((ServerViewHolder) holder).getAdapterPosition() != -1) {
                    Object holder2 = ref.element;
                    if (holder2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("holder");
                        throw null;
                    }
                    ServerViewHolder viewHolder = (ServerViewHolder) holder2;
                    // The position is read again and checked once more before it is stored in the
                    // adapter.
                    int position = viewHolder.getAdapterPosition();
                    if (position != -1) {
                        // slide the row open to reveal its actions
                        ServerAdapter adapter = viewHolder.adapter;
                        // openPosition and swipedPosition both record the opened row, and
                        // savedOffset keeps the action width the row is slid by.
                        adapter.openPosition = position;
                        adapter.swipedPosition = position;
                        adapter.savedOffset = ServerAdapter.readActionWidth(adapter);
                        viewHolder.setActionsVisible(true);
                        // Actions are made visible first, then the content slides right by the
                        // action width over 140 ms.
                        viewHolder.contentLayout.animate().translationX(ServerAdapter.readActionWidth(adapter)).setDuration(140L).start();
                    }
                }
                return unitValue;
        }
    }
}
