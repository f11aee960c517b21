/*
 * Routes each settings row click to its action by a mode fixed at construction. Most modes start
 * another screen with an explicit intent; FINISH closes the activity. CONFIRM_RESTART asks for
 * confirmation and TEST_REQUEST shows a toast. THEME and PREFERRED_IP open single-choice dialogs
 * through pickChoice. Mode 13 and any unlisted value fall to the preferred-IP dialog. The dialogs
 * pass their result to SettingsChoiceListener, whose THEME and PREFERRED_IP codes equal the 0 and
 * 1 flags passed here.
 */
package app.callbacks;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.mivovex.vpn.InboundsActivity;
import com.mivovex.vpn.InterfaceSettingsActivity;
import com.mivovex.vpn.LanguageActivity;
import com.mivovex.vpn.PerAppProxyActivity;
import com.mivovex.vpn.PingSettingsActivity;
import com.mivovex.vpn.R;
import com.mivovex.vpn.RoutingActivity;
import com.mivovex.vpn.SettingsActivity;
import com.mivovex.vpn.StatisticsActivity;
import com.mivovex.vpn.SubscriptionSettingsActivity;
import com.mivovex.vpn.VpnSettingsActivity;

import arrays.ArrayUtils;
import kotlin.jvm.internal.Intrinsics;
import dialogs.ShowAlertListener;
import app.serverlist.AppPreferences;

/**
 * Единый {@link View.OnClickListener} для навигационных элементов
 * {@code SettingsActivity}: переходы на экраны настроек, диалог
 * перезапуска и диалоги выбора темы и предпочтительного IP.
 */
public final class SettingsClickListener implements View.OnClickListener {
    public static final int FINISH              = 0;
    public static final int OPEN_INTERFACE      = 1;
    public static final int OPEN_PING           = 2;
    public static final int OPEN_SUBSCRIPTION   = 3;
    public static final int CONFIRM_RESTART     = 4;
    public static final int OPEN_INBOUNDS       = 5;
    public static final int OPEN_STATS          = 6;
    public static final int TEST_REQUEST        = 7;
    public static final int OPEN_LANGUAGE       = 8;
    public static final int THEME               = 9;
    public static final int OPEN_ROUTING        = 10;
    public static final int OPEN_PER_APP        = 11;
    public static final int OPEN_VPN_SETTINGS   = 12;
    public static final int PREFERRED_IP        = 13;

    private final int mode;
    private final SettingsActivity activity;

    public SettingsClickListener(SettingsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override public void onClick(View view) {
        switch (mode) {
            case FINISH:
                activity.finish();
                break;
            case OPEN_INTERFACE:
                activity.startActivity(new Intent(activity, InterfaceSettingsActivity.class));
                break;
            case OPEN_PING:
                activity.startActivity(new Intent(activity, PingSettingsActivity.class));
                break;
            case OPEN_SUBSCRIPTION:
                activity.startActivity(new Intent(activity, SubscriptionSettingsActivity.class));
                break;
            case CONFIRM_RESTART:
                new AlertDialog.Builder(activity)
                    .setTitle(R.string.restart)
                    .setMessage(activity.getString(R.string.restart_app))
                    .setPositiveButton(R.string.restart, new ShowAlertListener(1, activity))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
                break;
            case OPEN_INBOUNDS:
                activity.startActivity(new Intent(activity, InboundsActivity.class));
                break;
            case OPEN_STATS:
                activity.startActivity(new Intent(activity, StatisticsActivity.class));
                break;
            case TEST_REQUEST:
                // Only a short toast from a string resource is shown; this branch sends no
                // request.
                Toast.makeText(activity, activity.getString(R.string.test_request_stub),
                    Toast.LENGTH_SHORT).show();
                break;
            case OPEN_LANGUAGE:
                activity.startActivity(new Intent(activity, LanguageActivity.class));
                break;
            case THEME:
                // The first array holds the stored values and the second the labels shown. Both
                // must keep the same length and order, since the row index selects the stored
                // value.
                pickChoice(
                    new String[]{"system", "light", "dark"},
                    new String[]{"Как в системе", "Светлая", "Тёмная"},
                    0);
                break;
            case OPEN_ROUTING:
                activity.startActivity(new Intent(activity, RoutingActivity.class));
                break;
            case OPEN_PER_APP:
                activity.startActivity(new Intent(activity, PerAppProxyActivity.class));
                break;
            case OPEN_VPN_SETTINGS:
                activity.startActivity(new Intent(activity, VpnSettingsActivity.class));
                break;
            default:
                pickChoice(
                    new String[]{"ipv4", "ipv6", "auto"},
                    new String[]{"IPv4", "IPv6", "Auto"},
                    1);
                break;
        }
    }

    /** Общий путь для THEME / PREFERRED_IP: чтение текущего значения →
     *  indexOf → AlertDialog.setSingleChoiceItems + SettingsChoiceListener → show.
     *  Флаг 0 — тема, 1 — предпочтительный IP. */
    private void pickChoice(String[] modes, String[] labels, int applyFlag) {
        AppPreferences prefs = activity.uiPrefs;
        if (prefs == null) Intrinsics.throwUninitializedPropertyAccessException("uiPrefs");
        String value;
        if (applyFlag == 0) {
            // The theme value comes from getThemeMode. The IP value is read raw, with "auto" as
            // the default and as the fallback for a null result.
            value = prefs.getThemeMode();
        } else {
            String stored = prefs.settings.getString("preferred_ip", "auto");
            value = stored != null ? stored : "auto";
        }
        // Example: stored "ipv6" gives index 1. An unrecognised string gives -1, and the dialog
        // preselects row 0.
        int current = ArrayUtils.indexOf(modes, value);
        if (current < 0) current = 0;
        new AlertDialog.Builder(activity)
            .setSingleChoiceItems(labels, current, new SettingsChoiceListener(activity, modes, applyFlag))
            .show();
    }
}
