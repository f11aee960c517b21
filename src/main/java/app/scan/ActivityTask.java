package app.scan;

import com.mivovex.vpn.ServerListActivity;

/**
 * Posted to the UI thread when ping-all ends (TaskRunner kind 7): rebuilds the rows from the
 * repository, which now holds the new latencies.
 */
public final class ActivityTask implements Runnable {
    public final int kind;
    public final ServerListActivity activity;

    public ActivityTask(int kind, ServerListActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.renderServers();
    }
}
