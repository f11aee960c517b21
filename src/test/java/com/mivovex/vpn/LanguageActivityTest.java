/*
 * Tests LanguageActivity. Tapping the English row must store "en", close the screen and set the
 * application locales through LocaleManager. A code the screen does not know, such as "de", is
 * stored as "auto".
 */
package com.mivovex.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.callbacks.GenericClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {
    private ActivityController<LanguageActivity> controller;
    private LanguageActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(LanguageActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        controller.destroy();
    }

    @Test
    public void pickingALanguageStoresItReachesThePlatformLocalesAndCloses() {
        Screens.tapRow(activity, "English");
        assertEquals("en", language());
        assertTrue(activity.isFinishing());
        // Reading the tags back from LocaleManager shows the choice reached the platform as well
        // as the app's own preferences.
        assertEquals("en", activity.getSystemService(android.app.LocaleManager.class).getApplicationLocales().toLanguageTags());
    }

    @Test
    public void anUnknownCodeIsStoredAsAuto() {
        // The listener is called directly with a null view and the code "de", bypassing the rows.
        new GenericClickListener(activity, 0, "de").onClick(null);
        assertEquals("auto", language());
    }

    private String language() {
        // A null fallback lets a missing value show up as null rather than as a language.
        return activity.getSharedPreferences("mivovex_ui", 0).getString("language", null);
    }
}
