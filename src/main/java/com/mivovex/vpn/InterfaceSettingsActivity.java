package com.mivovex.vpn;

import app.serverlist.AppPreferences;
import app.callbacks.ThemedActivity;

// SKELETON: members the callbacks call; bodies to be written.
public final class InterfaceSettingsActivity extends ThemedActivity {
    public AppPreferences prefs;
}
