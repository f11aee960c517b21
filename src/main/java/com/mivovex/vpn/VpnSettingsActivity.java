/*
 * Builds the VPN settings page from AppPreferences in buildUi, showing each stored value as row
 * text and giving each row or switch a numbered handler kind. buildUi makes a fresh page and calls
 * setContentView every time, so running it again redraws every value and shows or hides the
 * conditional rows. showIntDialog and showTextDialog give handlers an input dialog whose OK goes
 * to a listener holding the ObjectFunction. restartIfRunning restarts an active tunnel with
 * SWITCH.
 */
package com.mivovex.vpn;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.callbacks.ChoiceItemListener;
import app.callbacks.NumberRangeDialogListener;
import app.callbacks.ThemedActivity;
import app.callbacks.VpnSettingsActionHandler;
import app.callbacks.VpnSettingsChangeHandler;
import app.function.ObjectFunction;
import app.serverlist.AppPreferences;
import app.support.AppHelpers;
import app.vpn.util.VpnHelpers;
import com.mivovex.vpn.core.MivovexVpnService;

import kotlin.Pair;

/**
 * VPN settings built in code: each row opens the dialog of a VpnSettingsActionHandler kind, each
 * switch writes through a VpnSettingsChangeHandler kind. Rebuilt whenever a value changes.
 */
public final class VpnSettingsActivity extends ThemedActivity {
    public AppPreferences prefs;

    @Override
    public final void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppPreferences(this);
        // Kept apart from onCreate and public, so the page can be rebuilt later without recreating
        // the activity.
        buildUi();
    }

    public void buildUi() {
        // A fresh page on each call; the old views go when setContentView replaces them.
        Pair root = AppHelpers.makeHeaderPage(this, "VPN");
        LinearLayout content = (LinearLayout) root.getSecond();

        content.addView(AppHelpers.makeSectionHeader(this, "Туннель"));
        content.addView(AppHelpers.makeClickableRow(this, "Режим",
                prefs.getVpnMode().equals("proxy") ? "Proxy" : "VPN", new VpnSettingsActionHandler(this, 4)));
        AppHelpers.addDivider(this, content);
        content.addView(AppHelpers.makeClickableRow(this, "MTU", String.valueOf(prefs.getVpnMtu()),
                new VpnSettingsActionHandler(this, 0)));
        AppHelpers.addDivider(this, content);
        content.addView(AppHelpers.makeClickableRow(this, getString(R.string.menu_stack_type),
                prefs.getTunStack().equals("gvisor") ? "gVisor" : "System", new VpnSettingsActionHandler(this, 7)));
        // Every switch on this page defaults to false while its key is absent.
        content.addView(makeSwitch("Строгая маршрутизация", "strict_route", 6));
        content.addView(AppHelpers.makeClickableRow(this, getString(R.string.menu_excluded_routes),
                prefs.prefs.getString("excluded_routes", ""), new VpnSettingsActionHandler(this, 5)));
        AppHelpers.addDivider(this, content);
        content.addView(AppHelpers.makeClickableRow(this, "Приложения", null, new VpnSettingsActionHandler(this, 3)));
        AppHelpers.addDivider(this, content);
        content.addView(AppHelpers.makeClickableRow(this, "Оптимизация батареи", null,
                new VpnSettingsActionHandler(this, 6)));

        content.addView(AppHelpers.makeSectionHeader(this, "DNS"));
        String dnsMode = prefs.getRemoteDnsMode();
        // Any preset other than custom, google or adguard, unknown values included, shows as
        // Cloudflare.
        content.addView(AppHelpers.makeClickableRow(this, getString(R.string.menu_dns_preset),
                dnsMode.equals("custom") ? getString(R.string.custom_dns) : dnsMode.equals("google") ? "Google"
                        : dnsMode.equals("adguard") ? "AdGuard" : "Cloudflare", new VpnSettingsActionHandler(this, 8)));
        // The server text is used only in the custom mode.
        if (dnsMode.equals("custom")) {
            AppHelpers.addDivider(this, content);
            content.addView(AppHelpers.makeClickableRow(this, getString(R.string.custom_dns_title),
                    prefs.getRemoteDnsCustom(), new VpnSettingsActionHandler(this, 9)));
        }
        content.addView(makeSwitch("Fake DNS", "fake_dns_enabled", 0));
        content.addView(makeSwitch("Локальный DNS", "local_dns_enabled", 1));
        content.addView(AppHelpers.makeClickableRow(this, getString(R.string.menu_local_dns_port),
                String.valueOf(prefs.getLocalDnsPort()), new VpnSettingsActionHandler(this, 1)));
        content.addView(makeSwitch("Резолвить адрес сервера", "resolve_server", 5));
        // Kind 2 rebuilds the screen, so the JSON row appears and goes with its switch.
        content.addView(makeSwitch("DNS из JSON", "dns_from_json", 2));
        // Read at build time, so the JSON row follows the stored flag.
        if (prefs.prefs.getBoolean("dns_from_json", false)) {
            content.addView(AppHelpers.makeClickableRow(this, getString(R.string.menu_dns_json), null,
                    new VpnSettingsActionHandler(this, 2)));
        }

        setContentView((LinearLayout) root.getFirst());
    }

    private android.widget.Switch makeSwitch(String title, String key, int kind) {
        return AppHelpers.Companion.makeSwitch(this, title, prefs.prefs.getBoolean(key, false), true,
                new VpnSettingsChangeHandler(this, kind));
    }

    /** Sends SWITCH so a running tunnel starts again with the stored settings. */
    public void restartIfRunning() {
        // Any other state, null included, does nothing, so a settings change never starts a
        // stopped tunnel.
        if ("running".equals(VpnHelpers.getVpnState(this))) {
            startService(new Intent(this, MivovexVpnService.class).setAction("com.mivovex.vpn.SWITCH"));
        }
    }

    /** A number entry; NumberRangeDialogListener passes on only values within min..max. */
    public void showIntDialog(String title, int current, int min, int max, ObjectFunction onValue) {
        EditText edit = new EditText(this);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Example: a min of 1280 and a max of 9000 give the hint "1280–9000", with an en dash.
        edit.setHint(min + "–" + max);
        edit.setText(String.valueOf(current));
        // Puts the cursor after the current value, so typing continues from its end.
        edit.setSelection(edit.getText().length());
        new AlertDialog.Builder(this).setTitle(title).setView(edit)
                .setPositiveButton(getString(R.string.ok), new NumberRangeDialogListener(edit, onValue, this, min, max))
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Multiline gives a box of at least four lines with text starting top-left, otherwise a single
     * line; OK goes to ChoiceItemListener kind 1 with onValue and the field, and cancel just
     * closes the dialog.
     */
    public void showTextDialog(String title, String text, boolean multiline, ObjectFunction onValue) {
        EditText edit = new EditText(this);
        if (multiline) {
            edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            edit.setMinLines(4);
            edit.setGravity(Gravity.TOP | Gravity.START);
        } else {
            edit.setSingleLine(true);
        }
        edit.setText(text);
        new AlertDialog.Builder(this).setTitle(title).setView(edit)
                .setPositiveButton(getString(R.string.ok), new ChoiceItemListener(onValue, edit, this, 1))
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }
}
