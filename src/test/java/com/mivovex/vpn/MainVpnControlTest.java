/*
 * Drives MainActivity and a Robolectric-built MivovexVpnService together. After each tap on the
 * toggle, the test hands the service the exact intent the activity started, so every change on
 * screen comes from a real service run. setUp stores proxy mode and TCP ping before any activity
 * is built, so each test starts from the same preferences. connect imports the servers, sets up
 * the activity, taps START and waits for the connected line. The last test skips the screen and
 * calls the service's private tun builder by reflection to read the builder's bypass flag.
 */
package com.mivovex.vpn;

import static com.mivovex.vpn.MainScreenTesting.LINKS;
import static com.mivovex.vpn.MainScreenTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.VpnService;
import android.view.View;

import com.mivovex.vpn.core.MivovexVpnService;
import com.mivovex.vpn.subscription.SubscriptionFetcher;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;

import app.serverlist.AppPreferences;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

/**
 * The main screen's side of the tunnel: the toggle, the state line, the timer and the connection
 * check, against the real service in proxy mode (no TUN under Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
public class MainVpnControlTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private ServiceController<MivovexVpnService> service;
    private MainActivity activity;

    @Before
    public void setUp() {
        // A null prepare result makes VpnService.prepare report that no consent screen is needed,
        // so the toggle goes straight to starting the service.
        ShadowVpnService.setPrepareResult(null);
        // Written before controller.setup() in every test so the activity and the service both
        // read proxy mode; apply() makes the change visible in memory at once.
        app.getSharedPreferences("mivovex_ui", 0).edit().putString("vpn_mode", "proxy").putString("ping_method", "tcp").apply();
        controller = Robolectric.buildActivity(MainActivity.class);
    }

    @After
    public void tearDown() {
        // Only tests that assigned activity moved the controller through setup; the controller
        // built in setUp but never set up is left alone.
        if (activity != null) controller.pause().stop().destroy();
        if (service != null) service.destroy();
    }

    private Intent startedService(String action) {
        // Removes the oldest started-service intent from the queue, so successive calls see START,
        // STOP and CHECK in the order they were sent.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(action, intent.getAction());
        return intent;
    }

    /** Taps the toggle and runs the service with the intent it sent. */
    private void toggle(String expectedAction) {
        activity.connectButton.performClick();
        Intent intent = startedService(expectedAction);
        // The first tap creates the service from its intent; later taps reuse the same instance,
        // so STOP reaches the service that ran START.
        service = service == null ? Robolectric.buildService(MivovexVpnService.class, intent).create() : service.withIntent(intent);
        // START and STOP both use start id 1; the CHECK command in the first test uses 2.
        service.startCommand(0, 1);
    }

    private void connect(String links) throws InterruptedException {
        // Imports the links as the subscription before the activity is built, so the screen sees
        // them when it first loads; the wait below expects server A, the first link.
        new SubscriptionFetcher(app).fetchSubscription(links, false, null, false);
        activity = controller.setup().get();
        toggle("com.mivovex.vpn.START");
        // The service reports from background work, so the state line ("Connected: A") is polled
        // through waitFor instead of read right after the tap.
        waitFor(() -> activity.stateView.getText().toString().equals("Подключено: A"));
    }

    @Test
    public void connectingShowsRunningAndTheCheckResult() throws Exception {
        MockWebServer web = new MockWebServer();
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(204);
            }
        });
        web.start();
        // The core stand-in reaches the destination only while the chosen server accepts.
        ServerSocket live = new ServerSocket(0);
        app.getSharedPreferences("mivovex_ui", 0).edit().putBoolean("show_connection_check", true)
                .putString("ping_method", "proxy_get").putString("ping_test_url", web.url("/generate_204").toString()).apply();
        try {
            // Only link A contains ":443?", so only A is moved to the listening socket's port;
            // link B keeps 444.
            connect(LINKS.replace(":443?", ":" + live.getLocalPort() + "?"));
            assertEquals("Отключить", activity.connectButton.getText().toString());
            // The posted timerRunnable shows the elapsed-time ticker is running; the pattern
            // allows any seconds value under a minute.
            assertTrue(activity.timerHandler.hasCallbacks(activity.timerRunnable));
            assertTrue(activity.timerView.getText().toString().matches("00:00:\\d\\d"));

            activity.checkConnectionButton.performClick();
            // The button stays disabled while a check is in flight; it is enabled again once the
            // service answers, which the wait below relies on.
            assertFalse(activity.checkConnectionButton.isEnabled());
            service.withIntent(startedService("com.mivovex.vpn.CHECK")).startCommand(0, 2);

            waitFor(() -> activity.checkConnectionButton.isEnabled());
            // The result is the measured delay written as digits followed by "мс".
            assertTrue(activity.checkConnectionButton.getText().toString().matches("\\d+ мс"));
        } finally {
            web.shutdown();
            live.close();
        }
    }

    @Test
    public void stoppingShowsStoppedAndStopsTheTimer() throws Exception {
        connect(LINKS);

        toggle("com.mivovex.vpn.STOP");

        waitFor(() -> activity.stateView.getText().toString().equals("Отключено"));
        // After STOP the timer callback is removed, its text is cleared and the check button is
        // hidden.
        assertFalse(activity.timerHandler.hasCallbacks(activity.timerRunnable));
        assertEquals("", activity.timerView.getText().toString());
        assertEquals(View.GONE, activity.checkConnectionButton.getVisibility());
    }

    @Test
    public void startingWithoutASelectedServerShowsTheError() throws Exception {
        activity = controller.setup().get();

        // No subscription was imported, so START has no server; the service reports the error
        // through the state line, and the button keeps its "Connect" label.
        toggle("com.mivovex.vpn.START");

        waitFor(() -> activity.stateView.getText().toString().equals("Ошибка: Сервер не выбран"));
        assertEquals("Подключить", activity.connectButton.getText().toString());
    }

    @Test
    public void onlyWithoutStrictRoutingMayAppsBypassTheTunnel() throws Exception {
        Method buildTun = MivovexVpnService.class.getDeclaredMethod("buildTun", AppPreferences.class);
        buildTun.setAccessible(true);
        // Builder keeps its settings in the hidden mConfig field, so the flag is read from that
        // field by reflection, just as the private buildTun is called.
        Field config = VpnService.Builder.class.getDeclaredField("mConfig");
        config.setAccessible(true);
        service = Robolectric.buildService(MivovexVpnService.class).create();
        // Per-app "proxy" with no apps: the builder asks the package manager (absent here) nothing.
        app.getSharedPreferences("mivovex_ui", 0).edit().putString("per_app_mode", "proxy").commit();
        for (boolean strict : new boolean[]{false, true}) {
            app.getSharedPreferences("mivovex_ui", 0).edit().putBoolean("strict_route", strict).commit();
            // A new AppPreferences is built on each pass so it reads the strict_route value just
            // committed.
            Object tun = config.get(buildTun.invoke(service.get(), new AppPreferences(app)));
            // allowBypass must be the inverse of strict: false gives true, true gives false.
            assertEquals(!strict, tun.getClass().getField("allowBypass").getBoolean(tun));
        }
    }
}
