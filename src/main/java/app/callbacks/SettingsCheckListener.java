/*
 * Saves a Switch's checked state as a boolean preference in SettingsActivity's uiPrefs, with the
 * key picked by the mode fixed at construction. The listener only writes; it does not reread the
 * value or update other views.
 */
package app.callbacks;

import android.widget.CompoundButton;

import com.mivovex.vpn.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;
import app.serverlist.AppPreferences;

/**
 * Единый {@link android.widget.CompoundButton.OnCheckedChangeListener} для
 * четырёх Switch'ов в {@code SettingsActivity}.
 *
 * Поле {@code mode} определяет ключ SharedPreferences, в который пишется
 * состояние переключателя.
 */
public final class SettingsCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    public static final int FRAGMENTATION = 0;
    public static final int MUX            = 1;
    public static final int ALLOW_LAN      = 2;
    public static final int AUTOSTART      = 3;

    private final int mode;
    private final SettingsActivity activity;

    public SettingsCheckListener(SettingsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override public void onCheckedChanged(CompoundButton button, boolean checked) {
        Intrinsics.checkNotNullParameter(button, "<unused var>");
        AppPreferences prefs = activity.uiPrefs;
        // Throws Kotlin's uninitialized-property exception if uiPrefs was never set, before any
        // key is chosen.
        if (prefs == null) Intrinsics.throwUninitializedPropertyAccessException("uiPrefs");
        String key;
        switch (mode) {
            case FRAGMENTATION: key = "fragmentation_enabled";  break;
            case MUX:            key = "mux_enabled";           break;
            case ALLOW_LAN:      key = "allow_lan";             break;
            // Mode 3 and every value outside 0–2 write app_autostart.
            default:             key = "app_autostart";         break;
        }
        // apply() writes to disk asynchronously, so the switch callback returns without waiting
        // for the write.
        prefs.settings.edit().putBoolean(key, checked).apply();
    }
}
