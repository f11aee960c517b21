package app.ui;

import com.mivovex.vpn.ServerListActivity;
import com.mivovex.vpn.data.ServerProfile;
import com.mivovex.vpn.data.SubscriptionSnapshot;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

// SKELETON
public final class IndexedTask implements Runnable {
    public IndexedTask(ConcurrentHashMap map, ServerProfile server, ServerListActivity activity, SubscriptionSnapshot snapshot, CountDownLatch latch, int kind) {
    }

    @Override
    public void run() {
    }
}
