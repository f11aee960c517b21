/*
 * Handles a tap in VpnSettingsActivity's MTU choice list. Items 0, 1 and 2 store an MTU of 1280,
 * 1400 or 1500, dismiss the dialog, call restartIfRunning and rebuild the settings screen. Any
 * other item index dismisses the list and opens a number dialog prefilled with the current MTU and
 * limited to 1280 through 9000, whose result goes to a VpnSettingsChangeHandler of kind 4.
 */
package app.callbacks;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;
import app.serverlist.AppPreferences;
import com.mivovex.vpn.VpnSettingsActivity;

public final class MtuDialogListener implements DialogInterface.OnClickListener {

    public final VpnSettingsActivity activity;
    /**
     * The MTU captured when the list was built. It is used only to prefill the custom-value
     * dialog.
     */
    public final int mtu;

    public MtuDialogListener(VpnSettingsActivity vpnSettingsActivity, int mtu) {
        this.activity = vpnSettingsActivity;
        this.mtu = mtu;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        VpnSettingsActivity vpnSettingsActivity = this.activity;
        switch (i) {
            case 0:
                AppPreferences appPreferences = vpnSettingsActivity.prefs;
                // When prefs has not been set yet, this throws an uninitialized-property exception
                // before anything is stored.
                if (appPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                appPreferences.setVpnMtu(1280);
                dialogInterface.dismiss();
                // The new MTU is already in prefs by the time restartIfRunning and buildUi run.
                vpnSettingsActivity.restartIfRunning();
                vpnSettingsActivity.buildUi();
                return;
            case 1:
                AppPreferences appPreferences2 = vpnSettingsActivity.prefs;
                if (appPreferences2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                appPreferences2.setVpnMtu(1400);
                dialogInterface.dismiss();
                vpnSettingsActivity.restartIfRunning();
                vpnSettingsActivity.buildUi();
                return;
            case 2:
                AppPreferences appPreferences3 = vpnSettingsActivity.prefs;
                if (appPreferences3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                appPreferences3.setVpnMtu(1500);
                dialogInterface.dismiss();
                vpnSettingsActivity.restartIfRunning();
                vpnSettingsActivity.buildUi();
                return;
            default:
                // The list is dismissed before the number dialog opens, so only one dialog is on
                // screen.
                dialogInterface.dismiss();
                vpnSettingsActivity.showIntDialog("MTU", this.mtu, 1280, 9000, new VpnSettingsChangeHandler(vpnSettingsActivity, 4));
                return;
        }
    }
}
