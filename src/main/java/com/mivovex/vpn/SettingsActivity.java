/*
 * Builds the settings page in code: four sections of rows, switches and per-subscription lines
 * under a header from makeHeaderPage. addRow and addSwitch each attach a listener mode to a new
 * view and add it to the content area. Two rows keep their value text views so
 * refreshSettingLabels can fill them now and rewrite them later. When nothing is stored, switch
 * defaults come from the active subscription's raw parameters. The HWID row is wired by hand to
 * copy the value and then show a dialog.
 */
package com.mivovex.vpn;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.callbacks.GenericClickListener;
import app.callbacks.ResolveLoader;
import app.callbacks.SettingsCheckListener;
import app.callbacks.SettingsClickListener;
import app.callbacks.ThemedActivity;
import app.latency.CoreConfigHandler;
import app.serverlist.AppPreferences;
import app.support.AppHelpers;
import com.mivovex.vpn.data.SubscriptionSnapshot;
import com.mivovex.vpn.subscription.StoredSubscription;
import com.mivovex.vpn.subscription.SubscriptionRepository;

import java.util.Collections;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;

/**
 * Settings hub built in code: rows open the sub-screens and dialogs (SettingsClickListener modes),
 * four switches write their flags (SettingsCheckListener), and one line per stored subscription.
 */
public final class SettingsActivity extends ThemedActivity {
    /**
     * Source of the theme mode and of the settings preferences read by refreshSettingLabels and
     * addSwitch.
     */
    public AppPreferences uiPrefs;
    /**
     * Value text of the theme row, assigned in onCreate and written by refreshSettingLabels.
     */
    private TextView themeValue;
    private TextView preferredIpValue;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiPrefs = new AppPreferences(this);
        Pair root = AppHelpers.makeHeaderPage(this, "Настройки");
        LinearLayout page = (LinearLayout) root.getFirst();
        LinearLayout content = (LinearLayout) root.getSecond();
        // The header's back arrow is the first child of the header row.
        ((LinearLayout) page.getChildAt(0)).getChildAt(0).setOnClickListener(new SettingsClickListener(this, SettingsClickListener.FINISH));

        content.addView(AppHelpers.makeSectionHeader(this, "Основные"));
        addRow(content, "Интерфейс", null, SettingsClickListener.OPEN_INTERFACE);
        addRow(content, "Язык", null, SettingsClickListener.OPEN_LANGUAGE);
        // The row's second child is kept as the theme value view; it starts as "" until
        // refreshSettingLabels fills it.
        themeValue = (TextView) addRow(content, "Тема", "", SettingsClickListener.THEME).getChildAt(1);

        content.addView(AppHelpers.makeSectionHeader(this, "Подключение"));
        addRow(content, "VPN", null, SettingsClickListener.OPEN_VPN_SETTINGS);
        addRow(content, "Пинг", null, SettingsClickListener.OPEN_PING);
        addRow(content, "Входящие подключения", null, SettingsClickListener.OPEN_INBOUNDS);
        addRow(content, "Раздельное туннелирование", null, SettingsClickListener.OPEN_PER_APP);
        addRow(content, "User-Agent", null, SettingsClickListener.OPEN_ROUTING);
        preferredIpValue = (TextView) addRow(content, "Предпочтительный IP", "", SettingsClickListener.PREFERRED_IP).getChildAt(1);

        // Each switch starts from the stored value, else from the active subscription's parameter,
        // the same defaults CoreConfigHandler and BootReceiver use.
        SubscriptionRepository repository = new SubscriptionRepository(this);
        SubscriptionSnapshot active = repository.getActiveSnapshot();
        // Without an active subscription every parameter lookup gives null, so each switch falls
        // back to parseBoolean(null).
        Map<String, String> params = active != null ? active.getMetadata().getRawParameters() : Collections.emptyMap();
        addSwitch(content, "Фрагментация", "fragmentation_enabled", params.get("fragmentation-enable"), SettingsCheckListener.FRAGMENTATION);
        addSwitch(content, "Mux", "mux_enabled", params.get("mux-enable"), SettingsCheckListener.MUX);
        // LAN access has no subscription parameter, so its default is always parseBoolean(null).
        addSwitch(content, "Разрешить подключения из LAN", "allow_lan", null, SettingsCheckListener.ALLOW_LAN);
        addSwitch(content, "Запуск при загрузке", "app_autostart", params.get("app-auto-start"), SettingsCheckListener.AUTOSTART);

        content.addView(AppHelpers.makeSectionHeader(this, "Подписки"));
        addRow(content, "Настройки подписок", null, SettingsClickListener.OPEN_SUBSCRIPTION);
        // A single ResolveLoader of kind 1 turns each stored record into its subtitle text.
        ResolveLoader summary = new ResolveLoader(1, this);
        // Lines follow loadAll's order, one per stored subscription, and are not updated while the
        // screen stays open.
        for (StoredSubscription record : repository.loadAll()) {
            content.addView(AppHelpers.makeSubtitleView(this, (String) summary.apply(record)));
        }

        content.addView(AppHelpers.makeSectionHeader(this, "Прочее"));
        addRow(content, "Статистика", null, SettingsClickListener.OPEN_STATS);
        addRow(content, "Тестовый запрос", null, SettingsClickListener.TEST_REQUEST);
        // The device id sent to subscription servers; a tap copies it and says so.
        String hwid = N1.l_2.y(this);
        // Built once with the id and reused for every tap.
        GenericClickListener copiedDialog = new GenericClickListener(this, 5, hwid);
        LinearLayout hwidRow = AppHelpers.makeClickableRow(this, "HWID", hwid, () -> Unit.INSTANCE);
        // setOnClickListener replaces any listener the row already had: a tap puts the id on the
        // clipboard under the label HWID, then runs copiedDialog.
        hwidRow.setOnClickListener(v -> {
            getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("HWID", hwid));
            copiedDialog.onClick(v);
        });
        content.addView(hwidRow);
        addRow(content, "Перезапустить приложение", null, SettingsClickListener.CONFIRM_RESTART);

        // Must run after themeValue and preferredIpValue are assigned above, or it would
        // dereference null.
        refreshSettingLabels();
        setContentView(page);
    }

    /** Re-reads the values shown on the theme and preferred IP rows. */
    public void refreshSettingLabels() {
        String theme = uiPrefs.getThemeMode();
        // Only light and dark are named; any other stored mode shows as system.
        themeValue.setText(theme.equals("light") ? "Светлая" : theme.equals("dark") ? "Тёмная" : "Как в системе");
        // A missing key reads as auto, and any value other than ipv4 or ipv6 also shows Auto.
        String ip = uiPrefs.settings.getString("preferred_ip", "auto");
        preferredIpValue.setText("ipv4".equals(ip) ? "IPv4" : "ipv6".equals(ip) ? "IPv6" : "Auto");
    }

    private LinearLayout addRow(LinearLayout content, String title, String value, int mode) {
        // The row's clicks go to SettingsClickListener with the given mode; returning the row lets
        // callers reach its children.
        LinearLayout row = AppHelpers.makeClickableRow(this, title, value, () -> Unit.INSTANCE);
        row.setOnClickListener(new SettingsClickListener(this, mode));
        content.addView(row);
        return row;
    }

    private void addSwitch(LinearLayout content, String title, String key, String param, int mode) {
        // A stored boolean wins; the parsed subscription parameter decides only while the key is
        // absent.
        boolean checked = uiPrefs.settings.getBoolean(key, CoreConfigHandler.Companion.parseBoolean(param));
        Switch toggle = AppHelpers.Companion.makeSwitch(this, title, checked, true, value -> Unit.INSTANCE);
        // setOnCheckedChangeListener replaces whatever listener the helper attached, so the mode
        // alone decides what a toggle does.
        toggle.setOnCheckedChangeListener(new SettingsCheckListener(this, mode));
        content.addView(toggle);
    }
}
