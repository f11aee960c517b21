/*
 * Saves the option tapped in a single-choice dialog and then dismisses the dialog. The dialog is
 * built from the same choices array. The theme path also reapplies night mode; any other mode
 * stores the preferred IP and asks the activity to refresh its labels.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.mivovex.vpn.SettingsActivity;

import app.xray.util.XrayConfigUtils;
import kotlin.jvm.internal.Intrinsics;
import app.serverlist.AppPreferences;
import app.vpn.util.VpnHelpers;

/**
 * Единый {@link DialogInterface.OnClickListener} для диалогов выбора темы
 * и предпочтительного IP в {@code SettingsActivity}.
 *
 * Поведение параметризуется mode-полем и массивом {@code choices}:
 *   mode == THEME        — пишет {@code theme_mode} (неизвестное значение
 *                          заменяется на «system») и применяет тему.
 *   mode == PREFERRED_IP — пишет {@code preferred_ip} + {@code refreshSettingLabels}.
 */
public final class SettingsChoiceListener implements DialogInterface.OnClickListener {
    public static final int THEME        = 0;
    public static final int PREFERRED_IP = 1;

    private final int mode;
    private final SettingsActivity activity;
    private final String[] choices;

    public SettingsChoiceListener(SettingsActivity activity, String[] choices, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.choices = choices;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case THEME: {
                AppPreferences prefs = activity.uiPrefs;
                if (prefs == null) Intrinsics.throwUninitializedPropertyAccessException("uiPrefs");
                // which is the tapped row and indexes choices directly, so the array must list
                // entries in the same order as the dialog rows. An out-of-range index throws
                // before anything is written.
                String selected = choices[which];
                Intrinsics.checkNotNullParameter(selected, "value");
                prefs.settings.edit()
                    .putString("theme_mode", XrayConfigUtils.setOf(new String[]{"system", "light", "dark"}).contains(selected) ? selected : "system")
                    .apply();
                // apply() updates the in-memory SharedPreferences at once, so code that reads
                // theme_mode right after this line sees the new value.
                VpnHelpers.applyNightMode(activity);
                dialog.dismiss();
                break;
            }
            default: {
                AppPreferences prefs = activity.uiPrefs;
                if (prefs == null) Intrinsics.throwUninitializedPropertyAccessException("uiPrefs");
                String selected = choices[which];
                Intrinsics.checkNotNullParameter(selected, "value");
                prefs.settings.edit()
                    .putString("preferred_ip", selected)
                    .apply();
                // The refresh runs after the write, so any read of preferred_ip it makes sees the
                // new choice.
                activity.refreshSettingLabels();
                dialog.dismiss();
                break;
            }
        }
    }
}
