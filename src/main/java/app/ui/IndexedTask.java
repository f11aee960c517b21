package app.ui;

import com.mivovex.vpn.ServerListActivity;
import com.mivovex.vpn.data.ServerProfile;
import com.mivovex.vpn.data.SubscriptionSnapshot;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import app.latency.LatencyTester;

/**
 * One server's ping during ping-all (TaskRunner kind 7): the measured latency, -1 on failure, goes
 * into the shared map under the server id, and the latch is counted down whatever happens.
 */
public final class IndexedTask implements Runnable {
    public final int kind;
    public final ConcurrentHashMap map;
    public final ServerProfile server;
    public final ServerListActivity activity;
    public final SubscriptionSnapshot snapshot;
    public final CountDownLatch latch;

    public IndexedTask(ConcurrentHashMap map, ServerProfile server, ServerListActivity activity, SubscriptionSnapshot snapshot, CountDownLatch latch, int kind) {
        this.kind = kind;
        this.map = map;
        this.server = server;
        this.activity = activity;
        this.snapshot = snapshot;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            map.put(server.getId(), LatencyTester.INSTANCE.measureLatency(activity, server, snapshot.getMetadata()));
        } finally {
            latch.countDown();
        }
    }
}
