/*
 * Shows and saves the ping timeout chosen on a seek bar. Progress is shifted by two and clamped to
 * 2 to 10 seconds; the label always shows the result, but only changes made by the user are
 * written to preferences.
 */
package app.callbacks;

import android.widget.SeekBar;
import android.widget.TextView;

import com.mivovex.vpn.PingSettingsActivity;

import kotlin.jvm.internal.Intrinsics;
import app.serverlist.AppPreferences;
import app.xray.util.CoroutineUtils;

public final class TimeoutSeekBarListener implements SeekBar.OnSeekBarChangeListener {



    public final TextView label;

    public final PingSettingsActivity  activity;

    public TimeoutSeekBarListener(TextView textView, PingSettingsActivity pingSettingsActivity) {
        this.label = textView;
        this.activity = pingSettingsActivity;
    }


    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 maps to 2 seconds and 8 maps to 10; any progress beyond 8 is still shown as
        // 10.
        int timeout = CoroutineUtils.coerceIn(progress + 2, 2, 10);

        label.setText(timeout+" сек");
        if (fromUser) {
            AppPreferences prefs = activity.prefs;
            if (prefs != null) {
                int safeTimeout = CoroutineUtils.coerceIn(timeout, 2, 10);
                // Stores the clamped value under two keys and sets a migration flag in the same
                // edit, so all three are applied together.
                prefs.preferences.edit().putBoolean("ping_fast_v1_migrated", true).putInt("ping_timeout_sec", safeTimeout).putInt("ping_timeout_seconds", safeTimeout).apply();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}
