/*
 * Click listener bound to a dialog and its MainActivity that forwards each tap, with the tapped
 * view, to one of two static MainActivity handlers. Kind 0 goes to onAiHelperDialogClick, and any
 * other kind goes to onAiHelperButtonClick.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import com.mivovex.vpn.MainActivity;

public final class AiHelperDialogClickListener implements View.OnClickListener {

    public final int kind;
    public final Dialog dialog;
    public final MainActivity activity;

    public AiHelperDialogClickListener(Dialog dialog, MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MainActivity.onAiHelperDialogClick(this.dialog, this.activity, view);
                return;
            default:
                MainActivity.onAiHelperButtonClick(this.dialog, this.activity, view);
                return;
        }
    }
}
