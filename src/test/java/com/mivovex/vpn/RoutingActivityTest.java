/*
 * Checks that RoutingActivity stores the User-Agent preset chosen in its dialog and that the
 * latency tester then sends that preset's header. The probe runs with a SOCKS server profile aimed
 * at an open local socket. ping_method is set to proxy_get and the test URL points at a
 * MockWebServer that answers 204.
 */
package com.mivovex.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import app.latency.LatencyTester;
import com.mivovex.vpn.data.ServerProfile;
import com.mivovex.vpn.data.SubscriptionMetadata;

import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RoutingActivityTest {
    @Test
    public void chosenPresetIsStoredShownAndSentByTheProxyPing() throws Exception {
        ActivityController<RoutingActivity> controller = Robolectric.buildActivity(RoutingActivity.class).setup();
        RoutingActivity activity = controller.get();
        // The User-Agent row; item 3 of the presets is firefox-win.
        ((android.view.View) activity.userAgentView.getParent()).performClick();
        Screens.choose((AlertDialog) ShadowAlertDialog.getLatestDialog(), 3);
        SharedPreferences prefs = activity.getSharedPreferences("mivovex_ui", 0);
        assertEquals("firefox-win", prefs.getString("user_agent_preset", null));
        // The choice is stored under user_agent_preset and shown on the row at once.
        assertEquals("firefox-win", activity.userAgentView.getText().toString());

        // try-with-resources closes the web server and the socket even when an assertion fails.
        try (MockWebServer web = new MockWebServer(); java.net.ServerSocket live = new java.net.ServerSocket(0)) {
            web.enqueue(new MockResponse().setResponseCode(204));
            web.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
            prefs.edit().putString("ping_method", "proxy_get").putString("ping_test_url", web.url("/probe").toString()).apply();
            // Host and port point at the listening socket; most other constructor arguments are
            // null, false or empty.
            ServerProfile server = new ServerProfile("s1", "local", "socks", "127.0.0.1", live.getLocalPort(), null, null, null, null,
                    "tcp", null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, false, null, null, null, null, Collections.emptyMap(), "socks://127.0.0.1:1080", null);
            // The libv2ray stand-in serves the probe's SOCKS inbound and, while the server accepts,
            // relays to the local web server.
            long delay = LatencyTester.INSTANCE.measureLatency(activity, server, new SubscriptionMetadata());
            // A positive delay means the probe reached the web server through the proxy chain.
            assertTrue(delay > 0);
            // takeRequest waits up to 5 s for the probe; its User-Agent header must carry the
            // string for the firefox-win preset.
            assertTrue(web.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS).getHeader("User-Agent").contains("Firefox/130.0"));
        }
        controller.destroy();
    }
}
