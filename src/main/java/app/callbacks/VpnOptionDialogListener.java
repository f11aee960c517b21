/*
 * Handles a pick in a single-choice settings dialog by writing the chosen option string to a
 * preference chosen by kind, then dismissing the dialog and rebuilding VpnSettingsActivity. Kind 0
 * sets tun_stack and kind 1 sets remote_dns_mode, each followed by restartIfRunning. Any other
 * kind sets vpn_mode and skips the restart. Each case keeps only values it recognises and saves a
 * default for anything else.
 */
package app.callbacks;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;
import app.serverlist.AppPreferences;
import app.xray.util.XrayConfigUtils;
import com.mivovex.vpn.VpnSettingsActivity;

public final class VpnOptionDialogListener implements DialogInterface.OnClickListener {

    public final int kind;
    /**
     * Indexed by the tapped position i, so its order must match the shown list; an index outside
     * the array throws.
     */
    public final String[] options;
    public final VpnSettingsActivity activity;

    public VpnOptionDialogListener(VpnSettingsActivity vpnSettingsActivity, String[] strArr, int kind) {
        this.kind = kind;
        this.activity = vpnSettingsActivity;
        this.options = strArr;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                VpnSettingsActivity vpnSettingsActivity = this.activity;
                String[] strArr = this.options;
                AppPreferences appPreferences = vpnSettingsActivity.prefs;
                if (appPreferences != null) {
                    String str = strArr[i];
                    Intrinsics.checkNotNullParameter(str, "value");
                    // Only system or gvisor are kept. Any other option, for example a differently
                    // spelled one, is saved as system.
                    appPreferences.preferences.edit().putString("tun_stack", XrayConfigUtils.setOf("system", "gvisor").contains(str) ? str : "system").apply();
                    dialogInterface.dismiss();
                    vpnSettingsActivity.restartIfRunning();
                    vpnSettingsActivity.buildUi();
                    return;
                }
                // Reached only when prefs is unset, and throws before anything is stored.
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            case 1:
                VpnSettingsActivity vpnSettingsActivity2 = this.activity;
                String[] strArr2 = this.options;
                AppPreferences appPreferences2 = vpnSettingsActivity2.prefs;
                if (appPreferences2 != null) {
                    String str2 = strArr2[i];
                    Intrinsics.checkNotNullParameter(str2, "value");
                    // Accepts cloudflare, google, adguard or custom and stores cloudflare for
                    // anything else.
                    appPreferences2.preferences.edit().putString("remote_dns_mode", XrayConfigUtils.setOf("cloudflare", "google", "adguard", "custom").contains(str2) ? str2 : "cloudflare").apply();
                    dialogInterface.dismiss();
                    vpnSettingsActivity2.restartIfRunning();
                    vpnSettingsActivity2.buildUi();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            default:
                VpnSettingsActivity vpnSettingsActivity3 = this.activity;
                String[] strArr3 = this.options;
                AppPreferences appPreferences3 = vpnSettingsActivity3.prefs;
                if (appPreferences3 != null) {
                    String str3 = strArr3[i];
                    Intrinsics.checkNotNullParameter(str3, "value");
                    // Any option other than exactly proxy, including a differently cased one, is
                    // stored as vpn.
                    appPreferences3.preferences.edit().putString("vpn_mode", str3.equals("proxy") ? "proxy" : "vpn").apply();
                    dialogInterface.dismiss();
                    // Unlike the other kinds, no restartIfRunning call follows this change.
                    vpnSettingsActivity3.buildUi();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
        }
    }
}
