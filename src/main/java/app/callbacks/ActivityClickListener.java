/*
 * Routes a view click to one of several close or confirm actions, picked by the mode number fixed
 * at construction. The target is cast to whatever type that mode expects, so a listener built with
 * a mismatched target throws ClassCastException on the first click. Modes 1 and 2 hand off to
 * static MainActivity handlers and pass the clicked view along.
 */
package app.callbacks;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.mivovex.vpn.LanguageActivity;
import com.mivovex.vpn.MainActivity;
import com.mivovex.vpn.PerAppProxyActivity;
import com.mivovex.vpn.PortraitCaptureActivity;

public final class ActivityClickListener implements android.view.View.OnClickListener {
    /**
     * Selects the branch in onClick; any value other than 0 to 4 takes the default branch, which
     * needs a ThemedActivity target.
     */
    public final int mode;
    public final KeyEvent.Callback target;

    public ActivityClickListener(KeyEvent.Callback callback, int mode) {
        this.mode = mode;
        this.target = callback;
    }

    @Override
    public void onClick(View v) {
        Object activity = target;

        switch (mode) {
            case 0: { // LanguageActivity - finish()
                LanguageActivity activityRef = (LanguageActivity) activity;
                activityRef.finish();
                break;
            }
            case 1: { // MainActivity - onAddSubscriptionConfirm
                EditText editText = (EditText) activity;
                MainActivity.onAddSubscriptionConfirm(editText, v);
                break;
            }
            case 2: { // MainActivity - dismissServerQr
                Dialog dialogRef = (Dialog) activity;
                MainActivity.dismissServerQr(dialogRef, v);
                break;
            }
            case 3: { // PerAppProxyActivity - finish()
                PerAppProxyActivity proxyActivity = (PerAppProxyActivity) activity;
                proxyActivity.finish();
                break;
            }
            case 4: { // PortraitCaptureActivity - cancel and finish
                PortraitCaptureActivity captureActivity = (PortraitCaptureActivity) activity;
                Activity activityRef = captureActivity;
                // Result code 0 is Activity.RESULT_CANCELED, so the caller sees the capture as
                // cancelled before this screen closes.
                activityRef.setResult(0);
                captureActivity.finish();
                break;
            }
            default: { // Generic - activity.finish()
                ((ThemedActivity) activity).finish();
                break;
            }
        }
    }
}
