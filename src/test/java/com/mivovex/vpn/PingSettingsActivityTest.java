/*
 * Builds PingSettingsActivity and checks that choices made through its rows and its seek bar land
 * in the "mivovex_ui" preferences and show again on screen. The Screens helpers tap a row by its
 * label, then pick from the dialog it opens or type into it.
 */
package com.mivovex.vpn;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PingSettingsActivityTest {
    private ActivityController<PingSettingsActivity> controller;
    private PingSettingsActivity activity;
    private SharedPreferences prefs;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(PingSettingsActivity.class).setup();
        activity = controller.get();
        prefs = activity.getSharedPreferences("mivovex_ui", 0);
    }

    @After
    public void stop() {
        controller.destroy();
    }

    @Test
    public void choosingTcpStoresItAndShowsIt() {
        // Option index 2 of the method dialog is TCP: it is stored as "tcp" and the row shows
        // "TCP".
        Screens.choose(Screens.tapRow(activity, activity.getString(R.string.ping_method)), 2);
        assertEquals("tcp", prefs.getString("ping_method", null));
        assertEquals("TCP", Screens.rowValue(activity, activity.getString(R.string.ping_method)));
    }

    @Test
    public void seekBarAtProgressThreeStoresFiveSecondsInBothKeys() {
        SeekBar bar = Screens.views(activity.findViewById(android.R.id.content), SeekBar.class).get(0);
        // The arrow keys move the bar as a user does (fromUser); the stored 3 s is progress 1.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // Two steps right from progress 1 (3 s) reach progress 3, which is stored as 5 s,
        // consistent with seconds = progress + 2.
        assertEquals(3, bar.getProgress());
        assertEquals(5, prefs.getInt("ping_timeout_sec", 0));
        // The same timeout is written under both keys, so a reader of either one sees 5.
        assertEquals(5, prefs.getInt("ping_timeout_seconds", 0));
        Screens.text(activity, "5 сек");
    }

    @Test
    public void blankTestUrlRestoresTheDefault() {
        prefs.edit().putString("ping_test_url", "http://127.0.0.1:9/probe").apply();
        // Rebuilds the rows so they show the URL just stored before it is edited.
        activity.buildSettingsList();
        // A value of only spaces counts as blank, so the default test URL is stored and shown in
        // its place.
        Screens.enter(Screens.tapRow(activity, "URL"), "   ");
        assertEquals("https://cp.cloudflare.com/generate_204", prefs.getString("ping_test_url", null));
        assertEquals("https://cp.cloudflare.com/generate_204", Screens.rowValue(activity, "URL"));
    }
}
