package app.callbacks;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;

import androidx.work.impl.WorkDatabase;

import app.core.UnitValue;
import app.function.ObjectSupplier;
import app.jobs.NamespacedJobs;
import app.jobs.SystemJobs;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.jvm.internal.Intrinsics;
import app.room.SharedStatement;
import app.serverlist.ServerAdapter;
import app.serverlist.ServerViewHolder;
import app.sqlite.SqlStatement;
import app.vpn.util.WorkSpecQueries;
import app.work.ContinuationRequest;
import app.work.WorkController;
import app.work.WorkSchedulers;
import app.workutils.EnqueueHelper;
import com.mivovex.vpn.MainActivity;

import java.util.ArrayList;

/**
 * Supplier whose one captured value changes type with kind. It is a Dialog, a ContinuationRequest,
 * a WorkController, the object given reportFullyDrawn, or a holder reference for a server row.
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
        UnitValue unitValue = UnitValue.INSTANCE;
        Object obj = this.value;
        switch (this.kind) {
            case 0:
                return MainActivity.onSubscriptionAddFromClipboard((Dialog) obj);
            case 1:
                ContinuationRequest request = (ContinuationRequest) obj;
                EnqueueHelper.enqueue(request);
                return unitValue;
            case 2:
                WorkController controller = (WorkController) obj;
                int sdkInt = Build.VERSION.SDK_INT;
                String tag = SystemJobs.TAG;
                Context context = controller.context;
                // Namespaced job schedulers exist only from API 34, so clearing them is gated on
                // that level.
                if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    NamespacedJobs.getScheduler(context).cancelAll();
                }
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                // Every pending job of the default scheduler is then cancelled by id. A null or
                // empty list skips the loop.
                ArrayList pendingJobs = SystemJobs.getPendingJobs(context, jobScheduler);
                if (pendingJobs != null && !pendingJobs.isEmpty()) {
                    int size = pendingJobs.size();
                    int index = 0;
                    while (index < size) {
                        Object job = pendingJobs.get(index);
                        index++;
                        SystemJobs.cancelJob(jobScheduler, ((JobInfo) job).getId());
                    }
                }
                WorkDatabase workDatabase = controller.workDatabase;
                WorkSpecQueries queries = (WorkSpecQueries) workDatabase.workSpecDao();
                WorkDatabase database = queries.database;
                // Must not run inside a suspending transaction. The update commits in its own
                // transaction, and the statement is released even if the update throws.
                database.assertNotSuspendingTransaction();
                SharedStatement resetStatement = queries.resetScheduledStatement;
                SqlStatement statement = resetStatement.acquire();
                try {
                    database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    resetStatement.release(statement);
                }
                // Scheduling runs last, only after the old jobs are cancelled and the reset is
                // committed.
                WorkSchedulers.schedule(controller.configuration, workDatabase, controller.schedulers);
                return unitValue;
            case 3:
                ((androidx.fragment.app.i_2) obj).reportFullyDrawn();
                // Unlike the other kinds, this one returns null rather than UnitValue.
                return null;
            default:
                ObjectRef ref = (ObjectRef) obj;
                Object holder = ref.element;
                if (holder == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("holder");
                    throw null;
                }
                // -1 means the holder is not bound to an adapter position. Then the row is left
                // unchanged.
                if (((ServerViewHolder) holder).getAdapterPosition() != -1) {
                    Object holder2 = ref.element;
                    if (holder2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("holder");
                        throw null;
                    }
                    ServerViewHolder viewHolder = (ServerViewHolder) holder2;
                    int position = viewHolder.getAdapterPosition();
                    if (position != -1) {
                        // slide the row open to reveal its actions
                        ServerAdapter adapter = viewHolder.adapter;
                        // The same position is marked both revealed and swiping. The offset equals
                        // the actions width, so the foreground slides by exactly that width over
                        // 140 ms.
                        adapter.openPosition = position;
                        adapter.swipedPosition = position;
                        adapter.savedOffset = ServerAdapter.readActionWidth(adapter);
                        viewHolder.setActionsVisible(true);
                        viewHolder.contentLayout.animate().translationX(ServerAdapter.readActionWidth(adapter)).setDuration(140L).start();
                    }
                }
                return unitValue;
        }
    }
}
