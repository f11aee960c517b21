/*
 * Checks VpnSettingsActivity's input dialogs: values out of range are refused and leave the
 * preference unset, valid values are stored and shown on their row, and a stored MTU restarts a
 * running tunnel. A fresh activity is set up before each test and destroyed after it.
 */
package com.mivovex.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.mivovex.vpn.core.MivovexVpnService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VpnSettingsActivityTest {
    private ActivityController<VpnSettingsActivity> controller;
    private VpnSettingsActivity activity;
    private SharedPreferences prefs;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(VpnSettingsActivity.class).setup();
        activity = controller.get();
        prefs = activity.getSharedPreferences("mivovex_ui", 0);
    }

    @After
    public void stop() {
        controller.destroy();
    }

    @Test
    public void customMtuRefusesOutOfRangeStoresValueAndRestartsRunningTunnel() {
        // Marking the runtime state as running is what makes a stored MTU start the service again.
        activity.getSharedPreferences("vpn_runtime", 0).edit().putString("state", "running").apply();
        // Item 3 is the custom entry, which opens the number dialog.
        Screens.choose(Screens.tapRow(activity, "MTU"), 3);
        Screens.enter(Screens.latestDialog(), "100");
        // 100 is refused: the key stays absent and no service is started.
        assertEquals(-1, prefs.getInt("vpn_mtu", -1));
        assertNull(shadowOf(activity).getNextStartedService());

        Screens.choose(Screens.tapRow(activity, "MTU"), 3);
        // 1400 is accepted, stored, shown on the row, and sends the SWITCH action to
        // MivovexVpnService.
        Screens.enter(Screens.latestDialog(), "1400");
        assertEquals(1400, prefs.getInt("vpn_mtu", -1));
        assertEquals("1400", Screens.rowValue(activity, "MTU"));
        Intent restart = shadowOf(activity).getNextStartedService();
        assertEquals("com.mivovex.vpn.SWITCH", restart.getAction());
        assertEquals(MivovexVpnService.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void localDnsPortDialogRefusesPrivilegedPortAndStoresValue() {
        String title = activity.getString(R.string.menu_local_dns_port);
        // Port 80 is refused and leaves the key unset; 20000 is then stored and shown.
        Screens.enter(Screens.tapRow(activity, title), "80");
        assertEquals(-1, prefs.getInt("local_dns_port", -1));
        Screens.enter(Screens.tapRow(activity, title), "20000");
        assertEquals(20000, prefs.getInt("local_dns_port", -1));
        assertEquals("20000", Screens.rowValue(activity, title));
    }

    @Test
    public void textDialogStoresTrimmedExcludedRoutes() {
        String title = activity.getString(R.string.menu_excluded_routes);
        // The surrounding spaces must be trimmed off before the routes are stored.
        Screens.enter(Screens.tapRow(activity, title), " 10.0.0.0/8 ");
        assertEquals("10.0.0.0/8", prefs.getString("excluded_routes", null));
    }
}
