/*
 * Checks ServerListActivity against a subscription stored through SubscriptionFetcher: pinging
 * writes latencies to the repository and to the rows, a tap selects a server and finishes with
 * RESULT_OK, and the "time" sort orders rows by stored latency. Each test calls seed before
 * building the activity, so the screen reads that snapshot during setup. Rows are read through
 * serverRows, where child 2n is row n because a divider sits between rows.
 */
package com.mivovex.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.mivovex.vpn.data.ServerProfile;
import com.mivovex.vpn.subscription.SubscriptionFetcher;
import com.mivovex.vpn.subscription.SubscriptionRepository;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ServerListActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Stores two vless links as one subscription text, named Open and then Closed, and reads the
     * servers back from the active snapshot; the tests index this list with 0 for Open and 1 for
     * Closed.
     */
    private List<ServerProfile> seed(int firstPort, int secondPort) {
        new SubscriptionFetcher(context).fetchSubscription(
                "vless://11111111-1111-1111-1111-111111111111@127.0.0.1:" + firstPort + "?security=none&type=tcp#Open\n"
                        + "vless://22222222-2222-2222-2222-222222222222@127.0.0.1:" + secondPort + "?security=none&type=tcp#Closed",
                false, null, false);
        return new SubscriptionRepository(context).getActiveSnapshot().getServers();
    }

    /**
     * The tests read child 0 of a row as the server name and child 1 as its ping text.
     */
    private static String rowText(ServerListActivity activity, int row, int child) {
        // Rows alternate with dividers.
        return ((TextView) ((LinearLayout) activity.serverRows.getChildAt(row * 2)).getChildAt(child)).getText().toString();
    }

    @Test
    public void pingAllStoresLatencyAndFailureAndShowsBoth() throws Exception {
        // Committed synchronously before the activity is built, so the screen started below
        // already sees the TCP ping method.
        context.getSharedPreferences("mivovex_ui", 0).edit().putString("ping_method", "tcp").commit();
        // The open socket listens on a free loopback port, so a connect to the first server
        // succeeds.
        try (ServerSocket open = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            // Binding and closing a second socket yields a port with no listener, so the ping to
            // the Closed server is expected to fail.
            ServerSocket closed = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            closed.close();
            seed(open.getLocalPort(), closed.getLocalPort());
            ActivityController<ServerListActivity> controller = Robolectric.buildActivity(ServerListActivity.class).setup();
            ServerListActivity activity = controller.get();
            Screens.text(activity, "Пинг").performClick();
            // The ping runs on real threads; its result is posted to the paused main looper.
            for (int i = 0; i < 200 && rowText(activity, 1, 1).isEmpty(); i++) {
                Thread.sleep(50);
                Screens.idle();
            }
            List<ServerProfile> stored = new SubscriptionRepository(context).getActiveSnapshot().getServers();
            assertTrue(stored.get(0).getLatencyMs() >= 0);
            // A latency of -1 is how a failed ping is stored.
            assertEquals(-1L, (long) stored.get(1).getLatencyMs());
            assertEquals(context.getString(R.string.check_delay_ms, stored.get(0).getLatencyMs()), rowText(activity, 0, 1));
            assertEquals(context.getString(R.string.check_failed), rowText(activity, 1, 1));
            controller.destroy();
        }
    }

    @Test
    public void tappingARowSelectsItAndFinishesWithOk() {
        List<ServerProfile> servers = seed(1081, 1082);
        ActivityController<ServerListActivity> controller = Robolectric.buildActivity(ServerListActivity.class).setup();
        ServerListActivity activity = controller.get();
        // Child 2 is row 1 (1 × 2), so the selected server must be the second one in the seeded
        // list.
        activity.serverRows.getChildAt(2).performClick();
        assertEquals(servers.get(1).getId(), new SubscriptionRepository(context).getSelectedServer().getId());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    @Test
    public void timeSortPutsFastestFirstAndFailuresLast() {
        context.getSharedPreferences("mivovex_ui", 0).edit().putString("ping_sort", "time").commit();
        List<ServerProfile> servers = seed(1081, 1082);
        SubscriptionRepository repository = new SubscriptionRepository(context);
        Map<String, Long> latencies = new HashMap<>();
        // Open is stored as failed (-1) and Closed at 40 ms, so the time sort must put Closed in
        // row 0 even though it comes second in the subscription.
        latencies.put(servers.get(0).getId(), -1L);
        latencies.put(servers.get(1).getId(), 40L);
        repository.applyLatencies(latencies, repository.resolveActiveId());
        ActivityController<ServerListActivity> controller = Robolectric.buildActivity(ServerListActivity.class).setup();
        assertEquals("Closed", rowText(controller.get(), 0, 0));
        assertEquals("Open", rowText(controller.get(), 1, 0));
        controller.destroy();
    }
}
