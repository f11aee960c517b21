package com.mivovex.vpn;

import java.util.LinkedHashSet;

import app.serverlist.AppPreferences;
import app.callbacks.ThemedActivity;

// SKELETON: members the callbacks call; bodies to be written.
public final class PerAppProxyActivity extends ThemedActivity {
    public static final int DEFAULT_FLAG = 0;
    public AppPreferences prefs;
    public final LinkedHashSet<String> selectedPackages = new LinkedHashSet<>();
    public boolean needsRestart;

    public void updateModeLabel(String mode) {
    }

    public void populateList(String query) {
    }
}
