/*
 * Writes a changed VPN setting to the activity's AppPreferences, with kind choosing which one:
 * fake DNS, local DNS, DNS from JSON, custom remote DNS, MTU, server resolving or strict routing.
 * Fake DNS, custom remote DNS, MTU and strict routing call restartIfRunning after the write. Local
 * DNS and server resolving only store the flag, and the DNS-from-JSON switch rebuilds the screen.
 * The value arrives as Object and is cast per kind to Boolean, String or Integer, so a null or
 * mismatched value throws.
 */
package app.callbacks;

import app.serverlist.AppPreferences;
import com.mivovex.vpn.VpnSettingsActivity;
import core.UnitValue;
import functions.ObjectFunction;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class VpnSettingsChangeHandler implements ObjectFunction {
    public final VpnSettingsActivity activity;
    public final int kind;

    public VpnSettingsChangeHandler(VpnSettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // functions.ObjectFunction
    public final Object invoke(Object value) {
        int kind;
        kind = this.kind;

        VpnSettingsActivity activity;
        switch (kind) {
            case 0: {
                boolean enabled = (Boolean) value;
                activity = this.activity;
                AppPreferences prefs = activity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                } else {
                    prefs.sharedPreferences.edit().putBoolean("fake_dns_enabled", enabled).apply();
                    // Turning fake DNS on also forces packet sniffing on; turning it off leaves
                    // sniffing as it was.
                    if (enabled) {
                        AppPreferences prefs2 = activity.prefs;
                        if (prefs2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        } else {
                            prefs2.sharedPreferences.edit().putBoolean("packet_sniffing", true).apply();
                            // The restart comes after both writes, so it sees the sniffing change
                            // as well.
                            activity.restartIfRunning();
                            return UnitValue.INSTANCE;
                        }
                    } else {
                        activity.restartIfRunning();
                        return UnitValue.INSTANCE;
                    }
                }
            }
            case 1: {
                boolean enabled = (Boolean) value;
                activity = this.activity;
                AppPreferences prefs = activity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                } else {
                    prefs.sharedPreferences.edit().putBoolean("local_dns_enabled", enabled).apply();
                    return UnitValue.INSTANCE;
                }
            }
            case 2: {
                boolean enabled = (Boolean) value;
                activity = this.activity;
                AppPreferences prefs = activity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                } else {
                    prefs.sharedPreferences.edit().putBoolean("dns_from_json", enabled).apply();
                    // This switch rebuilds the screen instead of restarting, since nothing is sent
                    // to a running tunnel here.
                    activity.buildUi();
                    return UnitValue.INSTANCE;
                }
            }
            case 3: {
                String str = (String) value;
                activity = this.activity;
                Intrinsics.checkNotNullParameter(str, "value");
                AppPreferences prefs = activity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                } else {
                    // Surrounding whitespace is trimmed before storing; for example, " abc " is
                    // saved as abc, and an all-space entry becomes empty.
                    prefs.sharedPreferences.edit().putString("remote_dns_custom", StringsKt.trim(str).toString()).apply();
                    activity.restartIfRunning();
                    return UnitValue.INSTANCE;
                }
            }
            case 4: {
                int mtu = (Integer) value;
                activity = this.activity;
                AppPreferences prefs = activity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                } else {
                    // MTU is written through AppPreferences.setVpnMtu, the setter paired with the
                    // getVpnMtu read by the MTU picker, not through a raw key.
                    prefs.setVpnMtu(mtu);
                    activity.restartIfRunning();
                    return UnitValue.INSTANCE;
                }
            }
            case 5: {
                boolean enabled = (Boolean) value;
                activity = this.activity;
                AppPreferences prefs = activity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                } else {
                    prefs.sharedPreferences.edit().putBoolean("resolve_server", enabled).apply();
                    return UnitValue.INSTANCE;
                }
            }
            default: {
                boolean enabled = (Boolean) value;
                activity = this.activity;
                AppPreferences prefs = activity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                } else {
                    prefs.sharedPreferences.edit().putBoolean("strict_route", enabled).apply();
                    activity.restartIfRunning();
                    return UnitValue.INSTANCE;
                }
            }
        }
    }
}
