/*
 * Handles a pick in one of the ping settings dialogs. The kind chooses which preference receives
 * the picked option: 0 writes ping_sort, 1 writes ping_mode, and any other value writes
 * ping_method. Each branch reads options[which] and keeps it only if it is in that setting's
 * allowed set, otherwise falling back to the setting's default. It then saves the value, dismisses
 * the dialog and calls buildSettingsList on the activity.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.mivovex.vpn.PingSettingsActivity;

import kotlin.jvm.internal.Intrinsics;
import app.serverlist.AppPreferences;
import app.xray.util.XrayConfigUtils;

public final class PingChoiceListener implements DialogInterface.OnClickListener {


    public final int kind;
    public final PingSettingsActivity activity;
    /**
     * The values behind the dialog's items, in the same order, so which indexes straight into it.
     * An array shorter than the list of items would throw when a later item is picked.
     */
    public final String[] options;


    public PingChoiceListener(PingSettingsActivity pingSettingsActivity, String[] methods, int kind) {
        this.kind = kind;
        this.activity = pingSettingsActivity;
        this.options = methods;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                PingSettingsActivity sortActivity = this.activity;
                AppPreferences sortPrefs = sortActivity.prefs;
                if (sortPrefs != null) {
                    // The index comes from the dialog; e.g. which = 1 over none, time, status
                    // selects time.
                    String selectedSort = options[which];
                    Intrinsics.checkNotNullParameter(selectedSort, "value");

                    String[] sortOptions = new String[] {
                        "none",
                        "time",
                        "status"
                    };

                    SharedPreferences.Editor sortEditor = sortPrefs.preferences.edit();
                    // An unlisted value maps to null and is then stored as none, so ping_sort only
                    // ever receives one of the three listed values.
                    String normalizedSort = XrayConfigUtils.setOf(sortOptions).contains(selectedSort) ? selectedSort : null;

                    sortEditor.putString("ping_sort", normalizedSort != null ? normalizedSort : "none").apply();
                    dialog.dismiss();
                    // apply updates the in-memory preferences at once, so a rebuild that reads
                    // them sees the new value.
                    sortActivity.buildSettingsList();
                } else {
                    // Reached only when the activity's prefs were never initialized; the
                    // uninitialized-property exception is thrown and nothing is saved.
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                break;
            case 1:
                PingSettingsActivity modeActivity = this.activity;
                AppPreferences modePrefs = modeActivity.prefs;
                if (modePrefs != null) {
                    String selectedMode = options[which];
                    Intrinsics.checkNotNullParameter(selectedMode, "value");

                    String[] modeOptions = new String[] {
                        "default",
                        "double",
                        "keepalive"
                    };

                    SharedPreferences.Editor modeEditor = modePrefs.preferences.edit();
                    String normalizedMode = XrayConfigUtils.setOf(modeOptions).contains(selectedMode) ? selectedMode : null;

                    // An unlisted mode is stored as default.
                    modeEditor.putString("ping_mode", normalizedMode != null ? normalizedMode : "default").apply();
                    dialog.dismiss();
                    modeActivity.buildSettingsList();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                break;
            default:
                PingSettingsActivity methodActivity = this.activity;
                AppPreferences methodPrefs = methodActivity.prefs;
                if (methodPrefs != null) {
                    String selectedMethod = options[which];
                    Intrinsics.checkNotNullParameter(selectedMethod, "value");

                    String[] methodOptions = new String[] {
                        "proxy_get",
                        "proxy_head",
                        "tcp",
                        "icmp"
                    };

                    SharedPreferences.Editor methodEditor = methodPrefs.preferences.edit();
                    String normalizedMethod = XrayConfigUtils.setOf(methodOptions).contains(selectedMethod) ? selectedMethod : null;

                    // An unlisted method is stored as proxy_get; e.g. a stray value "udp" would be
                    // saved as proxy_get.
                    methodEditor.putString("ping_method", normalizedMethod != null ? normalizedMethod : "proxy_get").apply();
                    dialog.dismiss();
                    methodActivity.buildSettingsList();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                break;
        }
    }
}
