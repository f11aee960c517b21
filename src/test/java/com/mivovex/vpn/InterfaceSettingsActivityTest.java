/*
 * Tests the interface settings screen. Turning on list collapsing must store collapse_servers and
 * also mark every already-stored subscription as not expanded. Turning off the connection check
 * must store false under show_connection_check, whose default here is true.
 */
package com.mivovex.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.mivovex.vpn.data.SubscriptionSnapshot;
import com.mivovex.vpn.subscription.StoredSubscription;
import com.mivovex.vpn.subscription.SubscriptionRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InterfaceSettingsActivityTest {
    private ActivityController<InterfaceSettingsActivity> controller;
    private InterfaceSettingsActivity activity;
    private SharedPreferences prefs;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(InterfaceSettingsActivity.class).setup();
        activity = controller.get();
        prefs = activity.getSharedPreferences("mivovex_ui", 0);
    }

    @After
    public void stop() {
        controller.destroy();
    }

    @Test
    public void collapsingStoresItAndCollapsesEveryStoredSubscription() {
        SubscriptionRepository repository = new SubscriptionRepository(activity);
        // Two records with different sources are saved, each with no servers, so the collapse has
        // more than one record to update.
        for (String source : new String[]{"https://a.example/sub", "https://b.example/sub"}) {
            repository.saveSnapshot(new SubscriptionSnapshot(source, source, null, new com.mivovex.vpn.data.SubscriptionMetadata(),
                    java.util.List.of(), 0L), null, false);
        }
        Screens.text(activity, "Сворачивать списки серверов").performClick();
        assertTrue(prefs.getBoolean("collapse_servers", false));
        // Checking the count first keeps the loop below from passing vacuously on an empty list.
        assertEquals(2, repository.loadAll().size());
        for (StoredSubscription record : repository.loadAll()) assertFalse(record.isExpanded);
    }

    @Test
    public void hidingTheConnectionCheckIsStored() {
        Screens.text(activity, "Показывать проверку соединения").performClick();
        // True is the fallback, so reading false proves the click wrote the value.
        assertFalse(prefs.getBoolean("show_connection_check", true));
    }
}
