/*
 * Keeps the per-app screen's set of selected packages in step with one app's checkbox. Each change
 * adds or removes that app's package, then writes the whole set to preferences and flags the
 * screen as needing a restart.
 */
package app.callbacks;

import android.widget.CompoundButton;

import com.mivovex.vpn.PerAppProxyActivity;

import java.util.LinkedHashSet;

import kotlin.jvm.internal.Intrinsics;
import app.serverlist.AppPreferences;

public final class PerAppCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final PerAppProxyActivity activity;

    public final AppEntry entry;

    public PerAppCheckListener(PerAppProxyActivity perAppProxyActivity, AppEntry appEntry) {
        this.activity = perAppProxyActivity;
        this.entry = appEntry;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
        PerAppProxyActivity perAppProxyActivity = this.activity;
        AppEntry appEntry = this.entry;
        if (isChecked) {
            // The set is keyed by package only, so checking an app that is already selected, or
            // unchecking one that is not, leaves the set as it was.
            perAppProxyActivity.selectedPackages.add(appEntry.pkg);
        } else {
            perAppProxyActivity.selectedPackages.remove(appEntry.pkg);
        }
        AppPreferences prefs = perAppProxyActivity.prefs;
        if (prefs == null) {
            // Preferences must be initialized before any checkbox fires. Otherwise this throws
            // after the set has already changed but before anything is saved or flagged.
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        LinkedHashSet linkedHashSet = perAppProxyActivity.selectedPackages;
        Intrinsics.checkNotNullParameter(linkedHashSet, "value");
        // Stores the live set under per_app_packages in a single asynchronous apply.
        prefs.preferences.edit().putStringSet("per_app_packages", linkedHashSet).apply();
        // Set on every change, even one that left the set unchanged.
        perAppProxyActivity.needsRestart = true;
    }
}
