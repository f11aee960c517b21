/*
 * Click listener bound to one subscription on the main screen. The kind picks which static
 * MainActivity handler is called, and the clicked view is passed along with the activity and the
 * subscription.
 */
package app.callbacks;

import android.view.View;

import com.mivovex.vpn.MainActivity;
import com.mivovex.vpn.subscription.StoredSubscription;

public final class MainButtonClickListener implements View.OnClickListener {

    public final int kind;

    public final MainActivity activity;

    public final StoredSubscription subscription;

    public MainButtonClickListener(MainActivity mainActivity, StoredSubscription subscription, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.subscription = subscription;
    }

    @Override
    public final void onClick(View clickedView) {
        // Kind 0 opens the subscription menu, 1 goes to the card menu handler, and any other value
        // goes to the card click handler.
        switch (this.kind) {
            case 0:
                MainActivity.openSubscriptionMenu(this.activity, this.subscription, clickedView);
                break;
            case 1:
                MainActivity.onSubscriptionCardMenu(this.activity, this.subscription, clickedView);
                break;
            default:
                MainActivity.onSubscriptionCardClick(this.activity, this.subscription, clickedView);
                break;
        }
    }
}
