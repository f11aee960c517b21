/*
 * Stores three traffic counters in vpn_runtime_stats, opens StatisticsActivity and joins every
 * TextView's text with "|" so each check can find labels and values next to each other in order.
 */
package com.mivovex.vpn;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {
    @Test
    public void showsTheStoredTrafficNumbers() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("vpn_runtime_stats", 0).edit()
                .putLong("proxy_up", 1_500_000L).putLong("proxy_down", 42_000_000L).putLong("uid_rx", 7_000L).apply();
        ActivityController<StatisticsActivity> controller = Robolectric.buildActivity(StatisticsActivity.class).setup();
        String shown = Screens.views(controller.get().findViewById(android.R.id.content), android.widget.TextView.class).stream()
                .map(view -> view.getText().toString()).reduce("", (a, b) -> a + "|" + b);
        assertTrue(shown, shown.contains("|Через прокси|Отправлено|1.50 MB|Получено|42.00 MB|"));
        assertTrue(shown, shown.contains("|Трафик приложения|Отправлено|0 B|Получено|7.00 kB|"));
        controller.destroy();
    }
}
