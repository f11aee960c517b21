package com.mivovex.vpn;

import app.serverlist.AppPreferences;
import app.callbacks.ThemedActivity;

// SKELETON: members the callbacks call; bodies to be written.
public final class InboundsActivity extends ThemedActivity {
    public static final int DEFAULT_FLAG = 0;
    public AppPreferences prefs;

    public void buildUi() {
    }

    public void showCredentialsDialog(boolean username) {
    }
}
