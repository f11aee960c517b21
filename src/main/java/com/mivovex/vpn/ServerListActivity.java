/*
 * Lists the servers of the active subscription, one row each with its name and latest latency,
 * ordered by the ping_sort preference. onCreate builds the header with back and ping actions, then
 * renderServers fills the row container kept in serverRows. renderServers clears and redraws that
 * container, so it can run again once latencies change. startPingTests hands the active snapshot
 * to a TaskRunner on a new thread.
 */
package com.mivovex.vpn;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivovex.vpn.data.ServerProfile;
import com.mivovex.vpn.data.SubscriptionSnapshot;
import com.mivovex.vpn.subscription.SubscriptionRepository;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.callbacks.GenericClickListener;
import app.callbacks.HeaderClickListener;
import app.callbacks.LatencyComparator;
import app.callbacks.ThemedActivity;
import app.loader.TaskRunner;
import app.serverlist.AppPreferences;
import app.support.AppHelpers;
import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

/**
 * The servers of the active subscription with their latencies. A row tap selects the server and
 * returns RESULT_OK; the header's ping action measures every server and refreshes the rows.
 */
public final class ServerListActivity extends ThemedActivity {
    public AppPreferences prefs;
    public SubscriptionRepository repository;
    /**
     * Six threads, shut down when the activity is destroyed.
     */
    public final ExecutorService workerPool = Executors.newFixedThreadPool(6);
    /**
     * The content area of the header page; renderServers needs it set, so it must not run before
     * onCreate assigns it.
     */
    public LinearLayout serverRows;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppPreferences(this);
        repository = new SubscriptionRepository(this);
        Pair root = AppHelpers.makeHeaderPage(this, "Серверы");
        LinearLayout page = (LinearLayout) root.getFirst();
        LinearLayout header = (LinearLayout) page.getChildAt(0);
        header.getChildAt(0).setOnClickListener(new HeaderClickListener(this, HeaderClickListener.BACK));
        TextView pingAll = new TextView(this);
        pingAll.setText("Пинг");
        pingAll.setTextSize(16);
        pingAll.setTextColor(getColor(R.color.accent_primary));
        pingAll.setGravity(Gravity.CENTER);
        pingAll.setOnClickListener(new HeaderClickListener(this, HeaderClickListener.PING_ALL));
        header.addView(pingAll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppHelpers.dpToPx(this, 56)));
        serverRows = (LinearLayout) root.getSecond();
        // Rows are drawn before setContentView, so the page is complete when first shown.
        renderServers();
        setContentView(page);
    }

    @Override
    protected void onDestroy() {
        // shutdown accepts no new tasks but lets those already submitted finish, without
        // interrupting them.
        workerPool.shutdown();
        super.onDestroy();
    }

    /** Rebuilds one row per server of the active subscription, ordered as ping_sort says. */
    public void renderServers() {
        // Clearing first makes repeated calls replace the rows instead of appending duplicates.
        serverRows.removeAllViews();
        SubscriptionSnapshot snapshot = repository.getActiveSnapshot();
        List<ServerProfile> servers = new ArrayList<>();
        // A copy, so sorting never reorders the snapshot's own list; with no active snapshot the
        // list and the screen stay empty.
        if (snapshot != null) servers.addAll(snapshot.getServers());
        // Servers that answered come first; "time" then orders them by latency.
        Comparator byStatus = ComparisonsKt.compareBy(s -> {
            Long latency = ((ServerProfile) s).getLatencyMs();
            return latency == null || latency < 0;
        });
        String sort = prefs.getPingSort();
        // Any other ping_sort value leaves the snapshot order unchanged.
        if (sort.equals("time")) servers.sort(new LatencyComparator(byStatus, 0));
        else if (sort.equals("status")) servers.sort(byStatus);
        for (ServerProfile server : servers) {
            LinearLayout row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(AppHelpers.dpToPx(this, 20), 0, AppHelpers.dpToPx(this, 18), 0);
            row.setBackgroundColor(getColor(R.color.settings_card));
            TextView name = new TextView(this);
            name.setText(server.getName());
            name.setTextSize(15.5f);
            name.setTextColor(getColor(R.color.text_primary));
            name.setGravity(Gravity.CENTER_VERTICAL);
            row.addView(name, new LinearLayout.LayoutParams(0, AppHelpers.dpToPx(this, 56), 1f));
            TextView latency = new TextView(this);
            latency.setText(latencyText(server.getLatencyMs()));
            latency.setTextSize(14.5f);
            latency.setTextColor(getColor(R.color.text_tertiary));
            latency.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            row.addView(latency, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppHelpers.dpToPx(this, 56)));
            row.setOnClickListener(new GenericClickListener(this, 4, server));
            serverRows.addView(row);
            // A divider follows every row, the last one included.
            AppHelpers.addDivider(this, serverRows);
        }
    }

    /** Not measured shows nothing; a failed measurement (-1) shows the failure text. */
    private String latencyText(Long latency) {
        if (latency == null) return "";
        if (latency < 0) return getString(R.string.check_failed);
        // Example: a latency of 85 is passed as the format argument of check_delay_ms.
        return getString(R.string.check_delay_ms, latency);
    }

    /** Pings every server of the active subscription off the main thread (TaskRunner kind 7). */
    public void startPingTests() {
        SubscriptionSnapshot snapshot = repository.getActiveSnapshot();
        // Without an active subscription nothing is started.
        if (snapshot == null) return;
        new Thread(new TaskRunner(this, 7, snapshot)).start();
    }
}
