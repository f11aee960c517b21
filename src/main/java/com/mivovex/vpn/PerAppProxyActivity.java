/*
 * Builds the per-app routing screen, which shows a mode picker and a checkbox for every launchable
 * app whose label or package matches a search box. onCreate reads the stored package set and mode
 * from AppPreferences, loads the app list once with loadApps, then lays out the page, so apps and
 * modeLabel exist before populateList and updateModeLabel use them. populateList rebuilds the rows
 * from the cached apps on each call, and each box starts from the shared selectedPackages set.
 * onPause sends the SWITCH action to MivovexVpnService when needsRestart is set and the tunnel
 * state is "running".
 */
package com.mivovex.vpn;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import app.callbacks.ActivityClickListener;
import app.callbacks.AppEntry;
import app.callbacks.CounterTextWatcher;
import app.callbacks.GenericClickListener;
import app.callbacks.KeyValueFormatter;
import app.callbacks.PerAppCheckListener;
import app.callbacks.ResolveLoader;
import app.callbacks.ThemedActivity;
import app.serverlist.AppPreferences;
import app.support.AppHelpers;
import app.vpn.util.VpnHelpers;
import com.mivovex.vpn.core.MivovexVpnService;

import kotlin.Pair;

/**
 * Per-app routing: the mode ("off", "proxy" = only the checked apps use the tunnel, "bypass" = the
 * checked apps stay outside) and a searchable list of launchable apps with a check each. The VPN
 * service reads per_app_mode and per_app_packages when it starts.
 */
public final class PerAppProxyActivity extends ThemedActivity {
    public AppPreferences prefs;
    public final LinkedHashSet<String> selectedPackages = new LinkedHashSet<>();
    /**
     * onPause reads this flag and then clears it, so each pause acts on a pending change at most
     * once.
     */
    public boolean needsRestart;
    private final List<AppEntry> apps = new ArrayList<>();
    private TextView modeLabel;
    private LinearLayout appList;

    @Override
    public final void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppPreferences(this);
        // The stored set is copied into the field rather than kept, so later edits to
        // selectedPackages never touch the set that SharedPreferences hands out; a missing key
        // yields an empty selection.
        selectedPackages.addAll(prefs.prefs.getStringSet("per_app_packages", Collections.emptySet()));
        loadApps();

        Pair root = AppHelpers.makeHeaderPage(this, "Приложения");
        LinearLayout page = (LinearLayout) root.getFirst();
        LinearLayout content = (LinearLayout) root.getSecond();
        // The header's back arrow is its first view.
        ((LinearLayout) page.getChildAt(0)).getChildAt(0).setOnClickListener(new ActivityClickListener(this, 3));

        content.addView(AppHelpers.makeSectionHeader(this, "Режим"));
        modeLabel = AppHelpers.makeSubtitleView(this, "");
        content.addView(modeLabel);
        String[] modes = {"off", "proxy", "bypass"};
        for (String mode : modes) {
            TextView option = new TextView(this);
            option.setText(modeText(mode));
            option.setTextSize(15.5f);
            option.setTextColor(getColor(R.color.text_primary));
            option.setPadding(AppHelpers.dpToPx(this, 20), AppHelpers.dpToPx(this, 14), AppHelpers.dpToPx(this, 18), AppHelpers.dpToPx(this, 14));
            option.setOnClickListener(new GenericClickListener(this, 2, mode));
            content.addView(option);
        }
        // An unstored mode reads as "off"; modeText also treats any value other than "proxy" or
        // "bypass" as off.
        updateModeLabel(prefs.prefs.getString("per_app_mode", "off"));

        content.addView(AppHelpers.makeSectionHeader(this, "Список приложений"));
        EditText search = new EditText(this);
        search.setHint("Поиск");
        search.setSingleLine(true);
        search.addTextChangedListener(new CounterTextWatcher(this, 1));
        content.addView(search);
        appList = new LinearLayout(this);
        appList.setOrientation(LinearLayout.VERTICAL);
        content.addView(appList);
        // An empty query shows every app, because contains("") is true for any string.
        populateList("");

        setContentView(page);
    }

    /** Launchable apps other than this one, one entry per package, sorted by label. */
    private void loadApps() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ResolveLoader toEntry = new ResolveLoader(0, this);
        KeyValueFormatter packageOf = new KeyValueFormatter(KeyValueFormatter.PACKAGE_NAME);
        // Holds the packages already taken, so a package with several launcher activities gives
        // one row: the first one queryIntentActivities returns, since a second add of the same
        // package returns false and is skipped.
        HashSet<Object> seen = new HashSet<>();
        for (ResolveInfo info : getPackageManager().queryIntentActivities(launcher, 0)) {
            AppEntry entry = (AppEntry) toEntry.apply(info);
            // A null entry from the loader is dropped before its package is recorded.
            if (entry != null && seen.add(packageOf.apply(entry))) {
                apps.add(entry);
            }
        }
        // Case-insensitive, so "alpha" sorts before "Beta"; the sort is stable, so equal labels
        // keep their query order.
        apps.sort((a, b) -> a.label.compareToIgnoreCase(b.label));
    }

    public void updateModeLabel(String mode) {
        modeLabel.setText("Сейчас: " + modeText(mode));
    }

    private static String modeText(String mode) {
        if (mode.equals("proxy")) return "Через VPN только отмеченные";
        if (mode.equals("bypass")) return "Отмеченные в обход VPN";
        return "Выключено: все приложения через VPN";
    }

    /** Shows the apps whose label or package contains query, ignoring case. */
    public void populateList(String query) {
        // Trimmed and lowercased, so the query " NOTE " becomes "note" and matches a label "My
        // Notes" or a package "com.example.notes".
        String needle = query.trim().toLowerCase(Locale.ROOT);
        // Rows from the previous query are removed first, so each call shows only the current
        // matches.
        appList.removeAllViews();
        for (AppEntry app : apps) {
            if (!app.label.toLowerCase(Locale.ROOT).contains(needle) && !app.pkg.toLowerCase(Locale.ROOT).contains(needle)) {
                continue;
            }
            CheckBox check = new CheckBox(this);
            check.setText(app.label + "\n" + app.pkg);
            check.setTextColor(getColor(R.color.text_primary));
            check.setPadding(AppHelpers.dpToPx(this, 12), AppHelpers.dpToPx(this, 6), 0, AppHelpers.dpToPx(this, 6));
            // Checked before the listener is set, so showing a stored choice writes nothing.
            check.setChecked(selectedPackages.contains(app.pkg));
            check.setOnCheckedChangeListener(new PerAppCheckListener(this, app));
            appList.addView(check);
        }
    }

    /** A changed mode or list applies to a running tunnel once the user leaves the screen. */
    @Override
    public void onPause() {
        super.onPause();
        // The constant is compared first, so a null state counts as not running and sends nothing.
        if (needsRestart && "running".equals(VpnHelpers.getVpnState(this))) {
            startService(new Intent(this, MivovexVpnService.class).setAction("com.mivovex.vpn.SWITCH"));
        }
        // Cleared even when no switch was sent, so a change made while the tunnel is stopped does
        // not trigger a switch on a later pause.
        needsRestart = false;
    }
}
