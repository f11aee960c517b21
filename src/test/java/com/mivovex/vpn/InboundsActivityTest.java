/*
 * Drives InboundsActivity the way a user would and reads the results back from the "mivovex_ui"
 * preferences. The SOCKS port dialog must reject non-numeric text and store a number, which then
 * appears on the row. The authorization credentials must land under both the socks_ and inbound_
 * keys. They must also reach the raw parameters that CoreConfigHandler.buildConfig produces.
 */
package com.mivovex.vpn;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import app.latency.CoreConfigHandler;
import com.mivovex.vpn.data.SubscriptionMetadata;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InboundsActivityTest {
    private ActivityController<InboundsActivity> controller;
    private InboundsActivity activity;
    private SharedPreferences prefs;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(InboundsActivity.class).setup();
        activity = controller.get();
        prefs = activity.getSharedPreferences("mivovex_ui", 0);
    }

    @After
    public void stop() {
        controller.destroy();
    }

    @Test
    public void socksPortDialogIgnoresTextAndStoresPort() {
        String title = activity.getString(R.string.socks_port_title);
        Screens.enter(Screens.tapRow(activity, title), "abc");
        // -1 is only the fallback of getInt, so this shows that "abc" stored nothing at all.
        assertEquals(-1, prefs.getInt("socks_port", -1));
        Screens.enter(Screens.tapRow(activity, title), "20808");
        assertEquals(20808, prefs.getInt("socks_port", -1));
        assertEquals("20808", Screens.rowValue(activity, title));
    }

    @Test
    public void credentialsAreStoredUnderBothKeysAndReachTheBuiltConfig() {
        // The port is written directly so the built config has a known socks-port without going
        // through the dialog.
        prefs.edit().putInt("socks_port", 20808).apply();
        // Tapping "Авторизация" turns authorization on, which is why socks-auth-enable is expected
        // to be "1" below.
        Screens.text(activity, "Авторизация").performClick();
        // The spaces around the name are expected to be trimmed before storing.
        Screens.enter(Screens.tapRow(activity, "Имя пользователя"), " alice ");
        // The inner space of the password is expected to be kept as typed.
        Screens.enter(Screens.tapRow(activity, "Пароль"), "s3 cret");
        assertEquals("alice", prefs.getString("socks_username", null));
        assertEquals("alice", prefs.getString("inbound_username", null));
        assertEquals("s3 cret", prefs.getString("socks_password", null));
        assertEquals("s3 cret", prefs.getString("inbound_password", null));

        // The config is built from the same preferences the screen just wrote, so these checks
        // follow the values from the dialogs into core parameters.
        Map<String, String> params = new CoreConfigHandler(CoreConfigHandler.ACTION_DEFAULT)
                .buildConfig(activity, new SubscriptionMetadata()).getRawParameters();
        assertEquals("20808", params.get("socks-port"));
        assertEquals("1", params.get("socks-auth-enable"));
        assertEquals("alice", params.get("socks-username"));
        assertEquals("s3 cret", params.get("socks-password"));
    }
}
