package com.mivovex.vpn;

import app.serverlist.AppPreferences;
import app.callbacks.ThemedActivity;

// SKELETON: members the callbacks call; bodies to be written.
public final class SettingsActivity extends ThemedActivity {
    public static final int DEFAULT_INDEX = 0;
    public AppPreferences uiPrefs;

    public void refreshSettingLabels() {
    }
}
