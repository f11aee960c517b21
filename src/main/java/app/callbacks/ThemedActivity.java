/*
 * Base activity that applies the saved night mode and language before the activity is created. It
 * recreates itself on resume when either setting has changed since then, so its screens follow
 * changes made elsewhere.
 */
package app.callbacks;

import android.content.Context;
import android.os.Bundle;

import app.serverlist.LocaleManager;
import app.vpn.util.VpnHelpers;
import app.xray.util.XrayConfigUtils;
import compat.AppCompatBase;
import kotlin.jvm.internal.Intrinsics;

public abstract class ThemedActivity extends AppCompatBase {
    private String themeAtCreate;
    private String languageAtCreate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        VpnHelpers.applyNightMode(this);
        LocaleManager.applyLanguage(this);
        // Snapshots taken after applying; onResume compares them with the stored values.
        themeAtCreate = VpnHelpers.getThemeMode(this);
        languageAtCreate = LocaleManager.loadSavedLanguage(this);
        // The helpers run before super.onCreate so the first inflated views already use the theme
        // and locale.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        String current = getSharedPreferences("mivovex_ui",
                Context.MODE_PRIVATE).getString("theme_mode", "system");
        // Unknown stored values fall back to "system"
        String currentMode = current != null
                && XrayConfigUtils.setOf(new String[]{"system", "light", "dark"}).contains(current)
                ? current : "system";
        boolean modeChanged = !Intrinsics.areEqual(themeAtCreate, currentMode);
        // For example, a stored theme of dark on an activity created under light triggers
        // recreate(); an unchanged theme and language do nothing.
        if (modeChanged || !Intrinsics.areEqual(languageAtCreate, LocaleManager.loadSavedLanguage(this))) {
            recreate();
        }
    }
}
