package com.mivovex.vpn;

import com.mivovex.vpn.subscription.SubscriptionRepository;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.callbacks.ThemedActivity;

// SKELETON: members the callbacks call; bodies to be written.
public final class ServerListActivity extends ThemedActivity {
    public static final int DEFAULT_INDEX = 0;
    public SubscriptionRepository repository;
    public final ExecutorService workerPool = Executors.newFixedThreadPool(6);

    public void startPingTests() {
    }
}
