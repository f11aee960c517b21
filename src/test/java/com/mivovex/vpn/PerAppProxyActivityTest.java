/*
 * Registers two launcher apps with the shadow package manager before PerAppProxyActivity is set
 * up, so its list starts with two rows. The tests then check search filtering, the stored package
 * set, the stored mode, and the SWITCH command sent when the screen is left. Each test reads the
 * same "mivovex_ui" preferences the activity writes.
 */
package com.mivovex.vpn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PerAppProxyActivityTest {
    private ActivityController<PerAppProxyActivity> controller;
    private PerAppProxyActivity activity;
    private SharedPreferences prefs;

    @Before
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        // Both fake entries answer this MAIN/LAUNCHER intent; the tests expect the screen to list
        // exactly these two packages.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (String pkg : new String[]{"org.example.browser", "org.example.mail"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.name = pkg + ".Main";
            info.activityInfo.packageName = pkg;
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = pkg;
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(launcher, info);
        }
        controller = Robolectric.buildActivity(PerAppProxyActivity.class).setup();
        activity = controller.get();
        prefs = activity.getSharedPreferences("mivovex_ui", 0);
    }

    @After
    public void stop() {
        controller.destroy();
    }

    private List<CheckBox> listed() {
        // Counts every CheckBox under the content view, so the size equals the number of app rows
        // currently shown.
        return Screens.views(activity.findViewById(android.R.id.content), CheckBox.class);
    }

    @Test
    public void searchFiltersTheListAndACheckedAppIsStored() {
        assertEquals(2, listed().size());
        // Upper-case "MAIL" still matches org.example.mail, so the filter ignores case and leaves
        // one row.
        Screens.views(activity.findViewById(android.R.id.content), EditText.class).get(0).setText("MAIL");
        assertEquals(1, listed().size());
        listed().get(0).performClick();
        // Clicking the only remaining row stores a set holding just that package.
        assertEquals(Collections.singleton("org.example.mail"), prefs.getStringSet("per_app_packages", null));
    }

    @Test
    public void chosenModeIsStoredAndLeavingRestartsRunningTunnel() {
        // Marks the tunnel as running in the runtime preferences, so leaving the screen has a
        // tunnel to switch.
        activity.getSharedPreferences("vpn_runtime", 0).edit().putString("state", "running").apply();
        Screens.text(activity, "Отмеченные в обход VPN").performClick();
        assertEquals("bypass", prefs.getString("per_app_mode", null));
        // Screens.text serves as the assertion here: the summary line must name the new mode.
        Screens.text(activity, "Сейчас: Отмеченные в обход VPN");
        controller.pause();
        // The SWITCH action is read from the started-service queue only after pause, when the
        // screen is being left.
        assertEquals("com.mivovex.vpn.SWITCH", shadowOf(activity).getNextStartedService().getAction());
    }
}
