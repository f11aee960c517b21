/*
 * Reads six byte counters and an update time from the vpn_runtime_stats preferences once, in
 * onCreate. It shows them in three sections, with sizes formatted by Formatter.formatFileSize. The
 * screen does not refresh while open.
 */
package com.mivovex.vpn;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.widget.LinearLayout;
import android.content.Context;

import app.callbacks.ThemedActivity;
import app.support.AppHelpers;

import kotlin.Pair;
import kotlin.Unit;

/** Shows the traffic counters the VPN service keeps in "vpn_runtime_stats" (AppHelpers.saveTrafficStats). */
public final class StatisticsActivity extends ThemedActivity {
    private SharedPreferences stats;
    private LinearLayout content;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened in private mode and only read here.
        stats = getSharedPreferences("vpn_runtime_stats", Context.MODE_PRIVATE);
        Pair root = AppHelpers.makeHeaderPage(this, "Статистика");
        content = (LinearLayout) root.getSecond();
        content.addView(AppHelpers.makeSectionHeader(this, "Через прокси"));
        addBytes("Отправлено", "proxy_up");
        addBytes("Получено", "proxy_down");
        content.addView(AppHelpers.makeSectionHeader(this, "Напрямую"));
        addBytes("Отправлено", "direct_up");
        addBytes("Получено", "direct_down");
        content.addView(AppHelpers.makeSectionHeader(this, "Трафик приложения"));
        addBytes("Отправлено", "uid_tx");
        addBytes("Получено", "uid_rx");
        // 0 counts as never written and shows a dash; any other value is a millisecond timestamp
        // formatted day first.
        long updatedAt = stats.getLong("updated_at", 0L);
        content.addView(AppHelpers.makeSubtitleView(this, "Обновлено: "
                + (updatedAt > 0 ? DateFormat.format("dd.MM.yyyy HH:mm:ss", updatedAt) : "—")));
        setContentView((LinearLayout) root.getFirst());
    }

    private void addBytes(String title, String key) {
        // A missing key counts as 0 bytes.
        content.addView(AppHelpers.makeClickableRow(this, title, Formatter.formatFileSize(this, stats.getLong(key, 0L)), () -> Unit.INSTANCE));
    }
}
