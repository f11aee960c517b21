/*
 * Checks that BootReceiver starts MivovexVpnService with the START action on boot only when
 * app_autostart is on. Before each test a subscription is stored from SubscriptionParserTest's
 * links and VPN consent is granted, so the autostart flag is the only thing that changes between
 * the two boots.
 */
package com.mivovex.vpn.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mivovex.vpn.subscription.SubscriptionFetcher;
import com.mivovex.vpn.subscription.SubscriptionParserTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void storeASubscriptionAndGrantConsent() {
        new SubscriptionFetcher(context).fetchSubscription(SubscriptionParserTest.linkList(), false, null, false);
        // With a null prepare result, VpnService.prepare reports consent as already given.
        ShadowVpnService.setPrepareResult(null);
    }

    private Intent bootWithAutostart(boolean autostart) {
        // Committed synchronously so the receiver reads the new value.
        context.getSharedPreferences("mivovex_ui", 0).edit().putBoolean("app_autostart", autostart).commit();
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // getNextStartedService removes the intent it returns, so the second boot sees only what
        // it started itself; null means no service was started.
        return shadowOf(context).getNextStartedService();
    }

    @Test
    public void bootStartsTheVpnOnlyWhenAutostartIsOn() {
        Intent started = bootWithAutostart(true);
        assertEquals(MivovexVpnService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.mivovex.vpn.START", started.getAction());

        assertNull(bootWithAutostart(false));
    }
}
