/*
 * Applies an interface-settings switch change, with kind choosing the setting: kind 0 handles
 * server collapsing and any other kind the connection-check switch. The argument is unboxed to a
 * boolean, so it must be a non-null Boolean. Every call returns the shared unit value.
 */
package app.callbacks;

import android.database.sqlite.SQLiteDatabase;

import app.serverlist.AppPreferences;
import com.mivovex.vpn.InterfaceSettingsActivity;
import com.mivovex.vpn.subscription.SubscriptionRepository;
import core.UnitValue;
import functions.ObjectFunction;
import kotlin.jvm.internal.Intrinsics;

public final class InterfaceToggleHandler implements ObjectFunction {
    public final InterfaceSettingsActivity activity;
    public final int kind;

    public InterfaceToggleHandler(InterfaceSettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // functions.ObjectFunction
    public final Object invoke(Object value) {
        int kind;
        kind = this.kind;
        final boolean checked = ((Boolean) value).booleanValue();
        switch (kind) {
            case 0:
                InterfaceSettingsActivity settingsActivity = this.activity;
                AppPreferences prefs = settingsActivity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                } else {
                    // The option and the current collapsed state get the same value, so turning
                    // the option on or off also applies it right away.
                    prefs.sharedPreferences.edit().putBoolean("collapse_servers", checked).apply();
                    AppPreferences currentPrefs = settingsActivity.prefs;
                    if (currentPrefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    } else {
                        currentPrefs.sharedPreferences.edit().putBoolean("servers_collapsed_state", checked).apply();
                        // Opens a repository just for this update and rewrites every subscription
                        // row in one statement. Switching on stores expanded=0 for all rows, and
                        // switching off stores 1.
                        SubscriptionRepository repository = new SubscriptionRepository(settingsActivity);
                        SQLiteDatabase db = repository.dbHelper.getWritableDatabase();
                        // Subscriptions are expanded exactly when servers are not collapsed
                        db.execSQL("UPDATE subscriptions SET expanded=?", new Integer[]{checked ? 0 : 1});
                        return UnitValue.INSTANCE;
                    }
                }
            default:
                AppPreferences checkPrefs = this.activity.prefs;
                if (checkPrefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                } else {
                    checkPrefs.sharedPreferences.edit().putBoolean("show_connection_check", checked).apply();
                    return UnitValue.INSTANCE;
                }
        }
    }
}
