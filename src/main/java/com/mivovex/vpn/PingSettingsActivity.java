/*
 * Builds the ping settings page from stored preferences. The method, type, URL test and display
 * mode rows each show the current stored value and get a PingSettingsDialogProvider with its own
 * index, 0 to 3. The timeout seek bar's listener gets both the bar's value text and this activity.
 * Labels reflect the preferences at the moment of the call, so running buildSettingsList again
 * rebuilds the whole screen from current values.
 */
package com.mivovex.vpn;

import app.callbacks.PingSettingsDialogProvider;
import app.callbacks.ThemedActivity;
import app.callbacks.TimeoutSeekBarListener;

import app.support.AppHelpers;

import app.serverlist.AppPreferences;

import kotlin.Pair;

public final class PingSettingsActivity extends ThemedActivity {
    public AppPreferences prefs;

    @Override
    public final void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before buildSettingsList, because every row reads its value from it.
        prefs = new AppPreferences(this);
        buildSettingsList();
    }

    public final void buildSettingsList() {
        // makeHeaderPage returns two layouts: the first is the whole page, handed to
        // setContentView at the end; the second is the column that each section below is appended
        // to, in display order.
        Pair root = AppHelpers.makeHeaderPage(this, getString(R.string.ping_settings_title));
        android.widget.LinearLayout content = (android.widget.LinearLayout) root.getSecond();

        content.addView(AppHelpers.makeSectionHeader(this, getString(R.string.section_ping_type)));
        content.addView(AppHelpers.makeClickableRow(this, getString(R.string.ping_method),
                pingMethodLabel(prefs.getPingMethod()), new PingSettingsDialogProvider(this, 0)));
        AppHelpers.addDivider(this, content);
        content.addView(AppHelpers.makeClickableRow(this, getString(R.string.ping_type),
                pingTypeLabel(prefs.getPingMode()), new PingSettingsDialogProvider(this, 1)));

        content.addView(AppHelpers.makeSectionHeader(this, getString(R.string.section_timeout_title)));
        final android.widget.TextView timeoutValue = new android.widget.TextView(this);
        timeoutValue.setText(prefs.getPingTimeoutSec() + " сек");
        timeoutValue.setTextSize(14);
        timeoutValue.setTextColor(getColor(R.color.settings_text_secondary));
        timeoutValue.setPadding(AppHelpers.dpToPx(this, 20), 0, AppHelpers.dpToPx(this, 20), 0);
        content.addView(timeoutValue);

        // Progress 0..8 maps to a timeout of 2..10 seconds
        android.widget.SeekBar timeoutSeek = new android.widget.SeekBar(this);
        timeoutSeek.setMax(8);
        // A stored 5 s gives progress 3; a stored value outside 2..10 is clamped by the SeekBar to
        // 0 or 8, while the text above still shows the stored number.
        timeoutSeek.setProgress(prefs.getPingTimeoutSec() - 2);
        timeoutSeek.setPadding(AppHelpers.dpToPx(this, 20), 0, AppHelpers.dpToPx(this, 20), 0);
        timeoutSeek.setOnSeekBarChangeListener(new TimeoutSeekBarListener(timeoutValue, this));
        content.addView(timeoutSeek);

        content.addView(AppHelpers.makeSectionHeader(this, "URL-тест"));
        content.addView(AppHelpers.makeClickableRow(this, "URL", prefs.getPingTestUrl(),
                new PingSettingsDialogProvider(this, 2)));
        content.addView(AppHelpers.makeSectionHeader(this, getString(R.string.ping_display_mode)));
        content.addView(AppHelpers.makeClickableRow(this, getString(R.string.select_mode),
                displayModeLabel(prefs.getPingSort()), new PingSettingsDialogProvider(this, 3)));
        content.addView(AppHelpers.makeSubtitleView(this,
                "GET/HEAD выполняются через отдельный временный SOCKS Xray для конкретного узла. TCP измеряет connect-time, ICMP использует системный ping. Настройки применяются к PING на главном экране и в списке серверов."));

        setContentView((android.widget.LinearLayout) root.getFirst());
    }

    /**
     * value must be non-null because equals is called on it; any unmatched string falls through to
     * the GET label.
     */
    private String pingMethodLabel(String value) {
        if (value.equals("tcp")) return "TCP";
        if (value.equals("icmp")) return "ICMP";
        if (value.equals("proxy_head")) return "via Proxy HEAD";
        return "via Proxy GET";
    }

    /**
     * Only exact lowercase matches pick Double or KeepAlive, so a stored "Double" shows Default.
     */
    private String pingTypeLabel(String value) {
        if (value.equals("double")) return "Double";
        if (value.equals("keepalive")) return "KeepAlive";
        return "Default";
    }

    /**
     * Unmatched values, like in the two methods above, show the default display label.
     */
    private String displayModeLabel(String value) {
        if (value.equals("time")) return getString(R.string.ping_display_time);
        if (value.equals("status")) return getString(R.string.ping_display_status);
        return getString(R.string.ping_display_default);
    }

    public static final int DEFAULT_INDEX = 0b0;
}
