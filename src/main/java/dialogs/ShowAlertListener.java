package dialogs;

import android.content.DialogInterface;

import com.mivovex.vpn.SettingsActivity;

// SKELETON
public final class ShowAlertListener implements DialogInterface.OnClickListener {
    public ShowAlertListener(int kind, SettingsActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
