package com.mivovex.vpn;

import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.callbacks.CredentialsSaveListener;
import app.callbacks.InboundToggleHandler;
import app.callbacks.InboundsActionRunner;
import app.callbacks.ThemedActivity;
import app.serverlist.AppPreferences;
import app.support.AppHelpers;

import kotlin.Pair;

/**
 * Local inbounds: the SOCKS port, SOCKS authentication with its username and password, and the
 * HTTP inbound. Rebuilt whenever a value changes.
 */
public final class InboundsActivity extends ThemedActivity {
    public AppPreferences prefs;

    @Override
    public final void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppPreferences(this);
        buildUi();
    }

    public void buildUi() {
        Pair root = AppHelpers.makeHeaderPage(this, "Входящие подключения");
        LinearLayout content = (LinearLayout) root.getSecond();

        content.addView(AppHelpers.makeSectionHeader(this, "SOCKS"));
        content.addView(AppHelpers.makeClickableRow(this, getString(R.string.socks_port_title),
                String.valueOf(prefs.getSocksPort()), new InboundsActionRunner(this, InboundsActionRunner.SOCKS_PORT)));
        // The older inbound_auth_enabled counts until socks_auth_enabled is stored, as in CoreConfigHandler.
        boolean auth = prefs.prefs.getBoolean("socks_auth_enabled", prefs.prefs.getBoolean("inbound_auth_enabled", false));
        content.addView(AppHelpers.Companion.makeSwitch(this, "Авторизация", auth, true,
                new InboundToggleHandler(this, InboundToggleHandler.SOCKS_AUTH)));
        // The switch rebuilds the screen, so the credentials show only while authentication is on.
        if (auth) {
            content.addView(AppHelpers.makeClickableRow(this, "Имя пользователя", prefs.getSocksUsername(),
                    new InboundsActionRunner(this, InboundsActionRunner.EDIT_USERNAME)));
            AppHelpers.addDivider(this, content);
            content.addView(AppHelpers.makeClickableRow(this, "Пароль",
                    prefs.getSocksPassword().isEmpty() ? "" : "••••••", new InboundsActionRunner(this, InboundsActionRunner.EDIT_PASSWORD)));
        }

        content.addView(AppHelpers.makeSectionHeader(this, "HTTP"));
        content.addView(AppHelpers.Companion.makeSwitch(this, "HTTP-вход на порту SOCKS + 1",
                prefs.prefs.getBoolean("http_inbound_enabled", false), true,
                new InboundToggleHandler(this, InboundToggleHandler.HTTP_ENABLE)));

        setContentView((LinearLayout) root.getFirst());
    }

    /** Edits the SOCKS username or password; CredentialsSaveListener stores it under both key pairs. */
    public void showCredentialsDialog(boolean username) {
        EditText edit = new EditText(this);
        edit.setInputType(username ? InputType.TYPE_CLASS_TEXT
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edit.setText(username ? prefs.getSocksUsername() : prefs.getSocksPassword());
        new AlertDialog.Builder(this).setTitle(username ? "Имя пользователя" : "Пароль").setView(edit)
                .setPositiveButton(getString(R.string.ok), new CredentialsSaveListener(username, this, edit))
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }
}
