/*
 * Checks that SubscriptionSettingsActivity's switches and title are stored and then applied by
 * SubscriptionFetcher to a subscription fetched over HTTP. A fresh activity is set up before each
 * test and destroyed after it. The second test sets the defaults through the screen first, then
 * fetches a one-link body from MockWebServer and inspects the recorded request and the returned
 * snapshot.
 */
package com.mivovex.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.mivovex.vpn.data.SubscriptionSnapshot;
import com.mivovex.vpn.subscription.SubscriptionFetcher;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionSettingsActivityTest {
    private ActivityController<SubscriptionSettingsActivity> controller;
    private SubscriptionSettingsActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(SubscriptionSettingsActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        controller.destroy();
    }

    @Test
    public void forbiddingDuplicatesStoresBothKeys() {
        Screens.text(activity, "Запретить дубликаты подписок").performClick();
        SharedPreferences prefs = activity.getSharedPreferences("mivovex_ui", 0);
        // One switch writes two preference keys, and both must be true.
        assertTrue(prefs.getBoolean("forbid_duplicate_subscriptions", false));
        assertTrue(prefs.getBoolean("prevent_duplicate_subscriptions", false));
    }

    @Test
    public void theFetcherAppliesTheSubscriptionDefaults() throws Exception {
        // Types the title into the dialog and presses OK; the row must then show it.
        Screens.enter(Screens.tapRow(activity, "Своё название"), "Работа");
        assertEquals("Работа", Screens.rowValue(activity, "Своё название"));
        for (String title : new String[]{"Скрывать настройки серверов", "Разрешить небезопасный TLS",
                "Отправлять HWID в cookie", "Зашифрованная подписка"}) {
            Screens.text(activity, title).performClick();
        }
        // MockWebServer serves the queued one-link body to the fetch and records the request for
        // takeRequest.
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("vless://11111111-2222-3333-4444-555555555555@example.com:443?security=tls#one\n"));
            SubscriptionSnapshot snapshot = new SubscriptionFetcher(activity)
                    .fetchSubscription(server.url("/sub").toString(), true, null, false);
            // The one recorded request must carry exactly this Cookie header, with nothing else in
            // it.
            assertEquals("HWID=" + N1.l_2.y(activity), server.takeRequest().getHeader("Cookie"));
            assertEquals("Работа", snapshot.getMetadata().getTitle());
            // Each default set above must show in the snapshot: the title, hidden settings,
            // insecure TLS on the server, and the encrypted flag as the raw parameter "true".
            assertEquals(Boolean.TRUE, snapshot.getMetadata().getHideSettings());
            assertTrue(snapshot.getServers().get(0).getAllowInsecure());
            assertEquals("true", snapshot.getMetadata().getRawParameters().get("mivovex-encrypted"));
        }
    }
}
