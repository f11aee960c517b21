/*
 * Drives SettingsActivity: each test taps rows and switches by their shown titles through Screens,
 * then checks the mivovex_ui preferences, a row's value text, the clipboard, the started intent,
 * or the raw parameters CoreConfigHandler builds. A fresh activity is set up before each test and
 * destroyed after it. The default night mode is put back to follow-system afterwards so a theme
 * picked in one test does not reach the next.
 */
package com.mivovex.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.DialogInterface;
import android.app.AlertDialog;

import androidx.appcompat.app.AppCompatDelegate;

import app.latency.CoreConfigHandler;
import com.mivovex.vpn.data.SubscriptionMetadata;
import com.mivovex.vpn.data.SubscriptionSnapshot;
import com.mivovex.vpn.subscription.SubscriptionRepository;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;
    private SharedPreferences prefs;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
        prefs = activity.getSharedPreferences("mivovex_ui", 0);
    }

    @After
    public void stop() {
        controller.destroy();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void darkThemeIsStoredAndTheNextScreenIsNight() {
        // Item 2 of the theme dialog stores "dark"; a screen started afterwards must resolve the
        // background color to 0xFF121418.
        Screens.choose(Screens.tapRow(activity, "Тема"), 2);
        assertEquals("dark", prefs.getString("theme_mode", null));
        ActivityController<StatisticsActivity> next = Robolectric.buildActivity(StatisticsActivity.class).setup();
        assertEquals(0xFF121418, next.get().getColor(R.color.background));
        next.destroy();
    }

    @Test
    public void preferredIpIsStoredShownAndInTheConfig() {
        // Item 1 of the dialog is IPv6: the row then shows "IPv6" and the config carries "ipv6".
        Screens.choose(Screens.tapRow(activity, "Предпочтительный IP"), 1);
        assertEquals("IPv6", Screens.rowValue(activity, "Предпочтительный IP"));
        assertEquals("ipv6", config().get("preferred-ip"));
    }

    @Test
    public void switchesStoreTheirKeysAndTheConfigCarriesThem() {
        // Each click turns a switch from off to on; the keys are then read with default false, so
        // a key that was never written fails.
        for (String title : new String[]{"Фрагментация", "Mux", "Разрешить подключения из LAN", "Запуск при загрузке"}) {
            Screens.text(activity, title).performClick();
        }
        for (String key : new String[]{"fragmentation_enabled", "mux_enabled", "allow_lan", "app_autostart"}) {
            assertTrue(key, prefs.getBoolean(key, false));
        }
        Map<String, String> params = config();
        // app_autostart is only checked as a stored key; the other three must reach the config as
        // "1".
        assertEquals("1", params.get("fragmentation-enable"));
        assertEquals("1", params.get("mux-enable"));
        assertEquals("1", params.get("allow-lan"));
    }

    @Test
    public void listsStoredSubscriptions() {
        // A snapshot titled "Дом" with no servers is saved, and recreate rebuilds the screen so
        // its list is read again.
        new SubscriptionRepository(activity).saveSnapshot(new SubscriptionSnapshot("https://a.example/sub", "https://a.example/sub",
                null, new SubscriptionMetadata("Дом", null, null, null, null, null, null, null, null, null, null, null, null, null,
                Map.of()), java.util.List.of(), 0L), null, false);
        controller.recreate();
        // Screens.text throws AssertionError when no view shows this text, so this line is the
        // assertion.
        Screens.text(controller.get(), "Дом • Серверов: 0");
    }

    @Test
    public void tappingHwidCopiesItAndSaysSo() {
        String hwid = Screens.rowValue(activity, "HWID");
        // The HWID row value must be 36 characters long.
        assertEquals(36, hwid.length());
        AlertDialog dialog = Screens.tapRow(activity, "HWID");
        assertEquals(hwid, activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        // The confirming dialog's message is the hotkey_copied string formatted with the same
        // HWID.
        assertEquals(activity.getString(R.string.hotkey_copied, hwid), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void restartRelaunchesTheLauncherInAFreshTask() {
        AlertDialog dialog = Screens.tapRow(activity, "Перезапустить приложение");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Masking with both flags ignores any other flags but requires NEW_TASK and CLEAR_TASK to
        // both be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                started.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(activity.isFinishing());
    }

    private Map<String, String> config() {
        // A new config is built on each call, so it reflects the preferences as they stand after
        // the row or switch under test.
        return new CoreConfigHandler(0).buildConfig(activity, new SubscriptionMetadata()).getRawParameters();
    }
}
