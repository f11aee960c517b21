package app.scan;

import com.mivovex.vpn.ServerListActivity;

// SKELETON
public final class ActivityTask implements Runnable {
    public ActivityTask(int kind, ServerListActivity activity) {
    }

    @Override
    public void run() {
    }
}
