/*
 * Click listener that routes a tap to one of eighteen static MainActivity handlers, chosen by the
 * kind given at construction, and always passes the bound activity and the clicked view. Kinds 0
 * to 16 each map to their own handler. Any value outside that range, negatives included, falls to
 * onPingServersClick. A kind number must therefore match the intended handler wherever the
 * listener is created.
 */
package app.callbacks;

import android.view.View;

import com.mivovex.vpn.MainActivity;

public final class MainActivityClickListener implements View.OnClickListener {

    /**
     * Chosen once per listener. The mapping in onClick is positional, so renumbering a case
     * changes which handler every existing creation site reaches.
     */
    public final int kind;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MainActivity.onPrimaryActionClick(this.activity, view);
                return;
            case 1:
                MainActivity.onAiHelperClick(this.activity, view);
                return;
            case 2:
                MainActivity.onImportClipboardClick(this.activity, view);
                return;
            case 3:
                MainActivity.onOpenClick(this.activity, view);
                return;
            case 4:
                MainActivity.onAddMenuClick(this.activity, view);
                return;
            case 5:
                MainActivity.onSubscriptionMenuClick(this.activity, view);
                return;
            case 6:
                MainActivity.onButton(this.activity, view);
                return;
            case 7:
                MainActivity.onSettingsClick(this.activity, view);
                return;
            case 8:
                MainActivity.onSecondaryActionClick(this.activity, view);
                return;
            case 9:
                MainActivity.onSubscriptionInfoClick(this.activity, view);
                return;
            case 10:
                MainActivity.onCopyClick(this.activity, view);
                return;
            case 11:
                MainActivity.onOptionClick(this.activity, view);
                return;
            case 12:
                MainActivity.onServersClick(this.activity, view);
                return;
            case 13:
                MainActivity.onButton2(this.activity, view);
                return;
            case 14:
                MainActivity.onFirstActionClick(this.activity, view);
                return;
            case 15:
                MainActivity.onButton3(this.activity, view);
                return;
            case 16:
                MainActivity.onButton4(this.activity, view);
                return;
            // Kind 17 and every other unmatched value end up here.
            default:
                MainActivity.onPingServersClick(this.activity, view);
                return;
        }
    }
}
