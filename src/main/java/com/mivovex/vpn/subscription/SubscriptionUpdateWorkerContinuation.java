/*
 * Continuation object through which SubscriptionUpdateWorker.doWork resumes. invokeSuspend saves
 * the resumed value and sets the sign bit of label. It then calls doWork again, passing this same
 * object, so doWork continues from its saved state.
 */
package com.mivovex.vpn.subscription;

import kotlin.coroutines.Continuation;

/**
 * Continuation of SubscriptionUpdateWorker.doWork.
 */
public final class SubscriptionUpdateWorkerContinuation extends i1.c_2 {
    public Object result;
    public int label;
    public final SubscriptionUpdateWorker worker;

    public SubscriptionUpdateWorkerContinuation(SubscriptionUpdateWorker subscriptionUpdateWorker, Continuation<Object> completion) {
        super(completion);
        this.worker = subscriptionUpdateWorker;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.worker.doWork(this);
    }
}
