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
     * Always reports success on the IO dispatcher, so WorkManager never retries this run.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) { Result.success() }
}
