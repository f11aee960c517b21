/*
 * Function object whose kind picks one of three unrelated mappings. Kind 0 turns a ResolveInfo
 * into an AppEntry for the per-app list. Kind 1 turns a stored subscription into a one-line
 * summary for the settings screen. Any other kind saves a Boolean as the duplicate-subscription
 * setting. The target field holds the activity or preferences the chosen branch needs and is cast
 * to match.
 */
package app.callbacks;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import com.mivovex.vpn.PerAppProxyActivity;
import com.mivovex.vpn.SettingsActivity;
import com.mivovex.vpn.data.SubscriptionSnapshot;
import com.mivovex.vpn.subscription.StoredSubscription;

import kotlin.jvm.internal.Intrinsics;
import app.core.Failure;
import app.core.UnitValue;
import app.serverlist.AppPreferences;
import kotlin.text.StringsKt;
import app.xray.util.CoroutineUtils;

public final class ResolveLoader implements app.support.ObjectFunction {

    public final int kind;

    public final Object target;

    public ResolveLoader(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object apply(Object obj) {
        Object labelResult;
        ApplicationInfo applicationInfo;
        String pkgResult;
        String title;
        switch (this.kind) {
            case 0:
                ResolveInfo ri = (ResolveInfo) obj;
                PerAppProxyActivity perAppProxyActivity = (PerAppProxyActivity) this.target;
                ActivityInfo activityInfo = ri.activityInfo;
                // Returns null when the resolved activity has no application info or package name,
                // or when the package is this app's own.
                if (activityInfo != null && (applicationInfo = activityInfo.applicationInfo) != null && (pkgResult = applicationInfo.packageName) != null && !pkgResult.equals(perAppProxyActivity.getPackageName())) {
                    try {
                        // Any throwable from label loading becomes a Failure value instead of
                        // escaping; a failed load then falls back to the package name as the
                        // label.
                        labelResult = applicationInfo.loadLabel(perAppProxyActivity.getPackageManager()).toString();
                    } catch (Throwable th) {
                        labelResult = CoroutineUtils.toFailure(th);
                    }
                    if (labelResult instanceof Failure) {
                        labelResult = pkgResult;
                    }
                    // E.g. a package whose label fails to load gives an AppEntry whose label and
                    // package are both that package name.
                    return new AppEntry((String) labelResult, pkgResult);
                }
                return null;
            case 1:
                StoredSubscription record = (StoredSubscription) obj;
                SettingsActivity settingsActivity = (SettingsActivity) this.target;
                Intrinsics.checkNotNullParameter(record, "record");
                SubscriptionSnapshot snapshot = record.snapshot;
                // A null or blank title is replaced by the same fallback string resource, so the
                // summary never starts empty.
                String rawTitle = snapshot.getMetadata().getTitle();
                if (rawTitle != null) {
                    if (StringsKt.isBlank(rawTitle)) {
                        rawTitle = settingsActivity.getString(2131624186);
                        Intrinsics.checkNotNullExpressionValue((Object) rawTitle, "getString(...)");
                    }
                    title = rawTitle;
                } else {
                    title = settingsActivity.getString(2131624186);
                    Intrinsics.checkNotNullExpressionValue((Object) title, "getString(...)");
                }
                // Builds "title • label: count", where count is the size of the snapshot's server
                // list; e.g. 12 servers end the text with ": 12".
                return title + " • " + settingsActivity.getString(2131624162) + ": " + snapshot.getServers().size();
            default:
                boolean checked = ((Boolean) obj).booleanValue();
                AppPreferences prefs = (AppPreferences) this.target;
                // Writes the same flag under two keys in one edit, so readers of either key see
                // the same value.
                prefs.preferences.edit().putBoolean("forbid_duplicate_subscriptions", checked).putBoolean("prevent_duplicate_subscriptions", checked).apply();
                // The unit return marks a result that exists only for its side effect.
                return UnitValue.INSTANCE;
        }
    }
}
