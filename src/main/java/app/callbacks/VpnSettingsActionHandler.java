/*
 * Opens the action for one VPN settings row, chosen by kind: an MTU or option picker, an integer
 * or text editor, or a system screen. Each branch reads the current value from the activity's
 * AppPreferences to preselect or prefill its dialog. It hands the result to a callback that writes
 * it back, either a PreferenceSetterCallback bound to an AppPreferences setter or a listener
 * class. Kinds outside 0 to 8 open the custom remote DNS editor. Every branch returns the shared
 * unit value, and a prefs field not yet set throws.
 */
package app.callbacks;

import android.app.AlertDialog;
import android.content.Intent;

import app.serverlist.AppPreferences;
import app.xray.util.CoroutineUtils;
import collections.ArrayUtils;
import com.mivovex.vpn.PerAppProxyActivity;
import com.mivovex.vpn.R;
import com.mivovex.vpn.VpnSettingsActivity;
import core.UnitValue;
import functions.ObjectSupplier;
import kotlin.jvm.internal.Intrinsics;

public final class VpnSettingsActionHandler implements ObjectSupplier {
    public final VpnSettingsActivity activity;
    public final int kind;

    public VpnSettingsActionHandler(VpnSettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // functions.ObjectSupplier
    public final Object invoke() {
        int kind;
        int checkedIndex;

        kind = this.kind;
        String text = "";
        // The default preselection is index 2, the 1500 entry; the MTU branch keeps it when the
        // stored MTU is 1500.
        checkedIndex = 2;
        VpnSettingsActivity settingsActivity = this.activity;
        UnitValue unit = UnitValue.INSTANCE;
        switch (kind) {
            case 0: {
                String[] array = {"1280", "1400", "1500", settingsActivity.getString(2131624011)};
                AppPreferences prefs = settingsActivity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                } else {
                    // Maps the stored MTU to a list row: 1280 gives 0, 1400 gives 1 and 1500 keeps
                    // 2. Any other value, such as 9000, selects the fourth, non-numeric entry.
                    int mtu = prefs.getVpnMtu();
                    if (mtu != 1280) {
                        if (mtu != 1400) {
                            if (mtu != 1500) {
                                checkedIndex = 3;
                            }
                        } else {
                            checkedIndex = 1;
                        }
                    } else {
                        checkedIndex = 0;
                    }
                    new AlertDialog.Builder(settingsActivity).setTitle("MTU").setSingleChoiceItems(array, checkedIndex, new MtuDialogListener(settingsActivity, mtu)).show();
                    return unit;
                }
            }
            case 1: {
                VpnSettingsActivity activity = this.activity;

                String localDns = activity.getString(R.string.menu_local_dns_port);
                Intrinsics.checkNotNullExpressionValue(localDns, "getString(...)");

                AppPreferences prefs = activity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                } else {
                    int current = prefs.getLocalDnsPort();
                    AppPreferences prefs2 = activity.prefs;
                    if (prefs2 != null) {
                        // The current port and the bounds 1024 and 65535 are passed to the dialog.
                        // The PreferenceSetterCallback is bound to AppPreferences.setLocalDnsPort
                        // by name and signature.
                        activity.showIntDialog(localDns, current, 1024, 65535,
                                new PreferenceSetterCallback(1, prefs2, AppPreferences.class, "setLocalDnsPort", "setLocalDnsPort(I)V", 0, 2));
                        return UnitValue.INSTANCE;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
            }
            case 2: {
                String title = settingsActivity.getString(R.string.menu_dns_json);
                Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                AppPreferences prefs = settingsActivity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                } else {
                    // A missing or null dns_json value leaves text as the empty string, so the
                    // editor opens blank.
                    String v = prefs.sharedPreferences.getString("dns_json", "");
                    if (v != null) {
                        text = v;
                    }
                    prefs = settingsActivity.prefs;
                    if (prefs != null) {
                        // The edited text goes to AppPreferences.setDnsJson through the bound
                        // setter callback.
                        settingsActivity.showTextDialog(title, text, true,
                                new PreferenceSetterCallback(1, prefs, AppPreferences.class, "setDnsJson", "setDnsJson(Ljava/lang/String;)V", 0, 0));
                        return unit;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
            }
            case 3: {
                settingsActivity.startActivity(new Intent(settingsActivity, PerAppProxyActivity.class));
                return unit;
            }
            case 4: {
                VpnSettingsActivity activity = this.activity;
                String[] values = {"vpn", "proxy"};
                String[] labels = {"VPN", "Proxy"};
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                AppPreferences prefs = activity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                } else {
                    // An unknown stored mode gives index -1, which is clamped to 0, so the VPN row
                    // is preselected and the picker never opens with no choice.
                    int selected = ArrayUtils.indexOf(values, prefs.getVpnMode());
                    int sel = selected < 0 ? 0 : selected;
                    // The listener receives the value strings, not the labels, together with a
                    // selector number that differs across the three pickers: 2 here, 0 for the
                    // stack and 1 for the DNS preset.
                    builder.setSingleChoiceItems(labels, sel, new VpnOptionDialogListener(activity, values, 2)).show();
                    return unit;
                }
            }
            case 5: {
                String title = settingsActivity.getString(R.string.menu_excluded_routes);
                Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                AppPreferences prefs = settingsActivity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                } else {
                    String v = prefs.sharedPreferences.getString("excluded_routes", "");
                    if (v != null) {
                        text = v;
                    }
                    prefs = settingsActivity.prefs;
                    if (prefs != null) {
                        settingsActivity.showTextDialog(title, text, true,
                                new PreferenceSetterCallback(1, prefs, AppPreferences.class, "setExcludedRoutes", "setExcludedRoutes(Ljava/lang/String;)V", 0, 1));
                        return unit;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
            }
            case 6: {
                // Starting this system settings screen throws if no activity handles the intent.
                // Any Throwable is caught and wrapped by createFailure, and the row then does
                // nothing.
                try {
                    settingsActivity.startActivity(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
                } catch (Throwable th) {
                    CoroutineUtils.createFailure(th);
                }
                return unit;
            }
            case 7: {
                VpnSettingsActivity activity = this.activity;
                String[] values = {"system", "gvisor"};
                String[] labels = {"System", "gVisor"};
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.menu_stack_type));
                AppPreferences prefs = activity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                } else {
                    // For example, a stored gvisor gives index 1; an unrecognized value gives -1
                    // and is shown as System.
                    int selected = ArrayUtils.indexOf(values, prefs.getTunStack());
                    int sel = selected < 0 ? 0 : selected;
                    builder.setSingleChoiceItems(labels, sel, new VpnOptionDialogListener(activity, values, 0)).show();
                    return unit;
                }
            }
            case 8: {
                VpnSettingsActivity activity = this.activity;
                String[] values = {"cloudflare", "google", "adguard", "custom"};
                String[] labels = {"Cloudflare DoH  •  https://1.1.1.1/dns-query", "Google DoH  •  https://8.8.8.8/dns-query", "AdGuard DNS  •  quic://dns.adguard-dns.com:853", activity.getString(2131624009)};
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.menu_dns_preset));
                AppPreferences prefs = activity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                } else {
                    // Stored modes map by position to the four labels; an unrecognized mode
                    // preselects the first preset.
                    int selected = ArrayUtils.indexOf(values, prefs.getRemoteDnsMode());
                    int sel = selected < 0 ? 0 : selected;
                    builder.setSingleChoiceItems(labels, sel, new VpnOptionDialogListener(activity, values, 1)).show();
                    return unit;
                }
            }
            default: {
                String dnsCustom = settingsActivity.getString(2131624010);
                Intrinsics.checkNotNullExpressionValue(dnsCustom, "getString(...)");
                AppPreferences prefs = settingsActivity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                } else {
                    // Input goes to VpnSettingsChangeHandler kind 3, which trims it, stores it and
                    // calls restartIfRunning.
                    settingsActivity.showTextDialog(dnsCustom, prefs.getRemoteDnsCustom(), false, new VpnSettingsChangeHandler(settingsActivity, 3));
                    return unit;
                }
            }
        }
    }
}
