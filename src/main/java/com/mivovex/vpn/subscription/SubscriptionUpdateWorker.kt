package com.mivovex.vpn.subscription

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SubscriptionUpdateWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {
    /**
     * Refreshes the stored subscriptions on the IO dispatcher (SubscriptionUpdateLambda); a run
     * with a failed update asks WorkManager to retry.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        if (SubscriptionUpdateLambda(this@SubscriptionUpdateWorker, null).invokeSuspend(Unit) is Result.Success) Result.success() else Result.retry()
    }
}
