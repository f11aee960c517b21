/*
 * Click listener holding a MainActivityStringTask. Kind 0 hands it and the clicked view to
 * MainActivity.onTaskClick; any other kind hands them to MainActivity.onSubscriptionCardTap.
 */
package app.callbacks;

import android.view.View;

import com.mivovex.vpn.MainActivity;

public final class MainControlClickListener implements View.OnClickListener {

    public final int kind;

    /**
     * Passed unchanged to whichever static handler the kind selects.
     */
    public final MainActivityStringTask activity;

    public MainControlClickListener(MainActivityStringTask mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MainActivity.onTaskClick(this.activity, view);
                return;
            default:
                MainActivity.onSubscriptionCardTap(this.activity, view);
                return;
        }
    }
}
