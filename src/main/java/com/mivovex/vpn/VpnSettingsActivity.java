package com.mivovex.vpn;

import app.function.ObjectFunction;
import app.serverlist.AppPreferences;
import app.callbacks.ThemedActivity;

// SKELETON: members the callbacks call; bodies to be written.
public final class VpnSettingsActivity extends ThemedActivity {
    public static final int defaultValue = 0;
    public static final int values = 0;
    public AppPreferences prefs;

    public void buildUi() {
    }

    public void restartIfRunning() {
    }

    public void showIntDialog(String title, int current, int min, int max, ObjectFunction onValue) {
    }

    public void showTextDialog(String title, String text, boolean multiline, ObjectFunction onValue) {
    }
}
