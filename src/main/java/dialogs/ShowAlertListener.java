package dialogs;

import android.content.DialogInterface;
import android.content.Intent;

import com.mivovex.vpn.SettingsActivity;

/**
 * OK of the restart dialog: starts the launcher activity in a fresh task and closes this one, so
 * every screen is built again with the changed settings. Only kind 1 is ever built.
 */
public final class ShowAlertListener implements DialogInterface.OnClickListener {
    private final SettingsActivity activity;

    public ShowAlertListener(int kind, SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // makeRestartActivityTask adds NEW_TASK and CLEAR_TASK to the launcher intent.
        activity.startActivity(Intent.makeRestartActivityTask(launch.getComponent()));
        activity.finishAffinity();
    }
}
