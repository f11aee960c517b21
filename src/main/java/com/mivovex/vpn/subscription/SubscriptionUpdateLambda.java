/*
 * Coroutine body for one update run. It loads every stored subscription, checks each entry's
 * "subscription-auto-update-enable" parameter, and refetches the eligible ones through
 * SubscriptionFetcher using the entry's own source and id. It returns Retry or Success depending
 * on the failure count. create builds a fresh instance bound to the same worker and records the
 * coroutine scope. e calls create and then invokeSuspend.
 */
package com.mivovex.vpn.subscription;

import android.content.Context;

import androidx.work.ListenableWorker.Result.Retry;
import androidx.work.ListenableWorker.Result.Success;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import kotlin.collections.SetsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import o1.p_2;

/**
 * Body of SubscriptionUpdateWorker.doWork: updates every stored subscription that allows
 * auto-update and counts the updates that failed.
 */
public final class SubscriptionUpdateLambda extends SuspendLambda implements p_2 {
    public Object scope;
    public final SubscriptionUpdateWorker worker;

    public SubscriptionUpdateLambda(SubscriptionUpdateWorker subscriptionUpdateWorker, Continuation<Object> completion) {
        // Arity 2 means the lambda takes a scope plus a continuation.
        super(2, completion);
        this.worker = subscriptionUpdateWorker;
    }

    @Override
    public final Object e(Object value, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) value;
        return ((SubscriptionUpdateLambda) create(coroutineScope, (Continuation) completion)).invokeSuspend(c1.i_2.a);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        SubscriptionUpdateLambda subscriptionUpdateLambda = new SubscriptionUpdateLambda(this.worker, completion);
        // Kept so that invokeSuspend can read the scope of this particular invocation.
        subscriptionUpdateLambda.scope = value;
        return subscriptionUpdateLambda;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ArrayList loadAll;
        N1.l_2.O(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        SubscriptionUpdateWorker worker = this.worker;
        Context applicationContext = worker.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        // With no stored subscriptions, nothing is fetched and the run counts as a success.
        loadAll = new SubscriptionRepository(applicationContext).loadAll();
        if (loadAll.isEmpty()) {
            return new Success();
        }
        Iterator it = loadAll.iterator();
        // Counts failed fetches. For example, if one subscription is disabled and two fetch
        // without error, the count stays 0 and the result is Success.
        int i = 0;
        while (it.hasNext()) {
            StoredSubscription storedSubscription = (StoredSubscription) it.next();
            String autoUpdateFlag = storedSubscription.snapshot.getMetadata().getRawParameters().get("subscription-auto-update-enable");
            // Auto-update is on unless the subscription turns it off
            boolean autoUpdate = autoUpdateFlag == null || SetsKt.setOf(new String[]{"1", "true", "yes", "on"}).contains(StringsKt.trim(autoUpdateFlag).toString().toLowerCase(Locale.ROOT));
            // The flag is trimmed and lowercased first. " Yes " becomes "yes" and the entry is
            // updated, while "0" or "false" skips it. A skipped entry is never counted, so it can
            // never cause a retry.
            if (autoUpdate) {
                try {
                    Context applicationContext2 = worker.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext2, "getApplicationContext(...)");
                    // The stored id is passed along with the source, so the fetch is tied to this
                    // existing entry.
                    result = new SubscriptionFetcher(applicationContext2).fetchSubscription(storedSubscription.snapshot.getSource(), true, storedSubscription.id, false);
                } catch (Throwable th) {
                    // Any Throwable is caught and stored as the result, so one failing
                    // subscription does not stop the loop over the others.
                    result = N1.l_2.p(th);
                }
                if (c1.e_2.a(result) != null) {
                    i++;
                }
            }
        }
        // A single counted failure selects Retry for the whole run, even if every other subscription
        // succeeded.
        return i > 0 ? new Retry() : new Success();
    }
}
