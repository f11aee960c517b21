package com.mivovex.vpn;

import android.os.Bundle;
import android.widget.LinearLayout;

import app.callbacks.InterfaceToggleHandler;
import app.callbacks.ThemedActivity;
import app.serverlist.AppPreferences;
import app.support.AppHelpers;

import kotlin.Pair;

/** Two switches: collapse the server lists (InterfaceToggleHandler 0) and show the connection check (1). */
public final class InterfaceSettingsActivity extends ThemedActivity {
    public AppPreferences prefs;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppPreferences(this);
        Pair root = AppHelpers.makeHeaderPage(this, "Интерфейс");
        LinearLayout content = (LinearLayout) root.getSecond();
        content.addView(AppHelpers.Companion.makeSwitch(this, "Сворачивать списки серверов",
                prefs.sharedPreferences.getBoolean("collapse_servers", false), true, new InterfaceToggleHandler(this, 0)));
        AppHelpers.addDivider(this, content);
        content.addView(AppHelpers.Companion.makeSwitch(this, "Показывать проверку соединения",
                prefs.sharedPreferences.getBoolean("show_connection_check", true), true, new InterfaceToggleHandler(this, 1)));
        setContentView((LinearLayout) root.getFirst());
    }
}
