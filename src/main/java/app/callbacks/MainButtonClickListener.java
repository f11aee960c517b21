package app.callbacks;

import android.view.View;

import com.mivovex.vpn.MainActivity;
import com.mivovex.vpn.subscription.StoredSubscription;

public final class MainButtonClickListener implements View.OnClickListener {

    public final int kind;

    public final MainActivity activity;

    public final StoredSubscription subscription;

    /**
     * kind picks the action: 0 opens the subscription menu, 1 the card menu, and any other value
     * handles a plain card click.
     */
    public MainButtonClickListener(MainActivity mainActivity, StoredSubscription subscription, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.subscription = subscription;
    }

    @Override
    public final void onClick(View clickedView) {
        switch (this.kind) {
            case 0:
                StoredSubscription s0 = this.subscription;
                MainActivity.openSubscriptionMenu(this.activity, s0, clickedView);
                break;
            case 1:
                StoredSubscription s1 = this.subscription;
                MainActivity.onSubscriptionCardMenu(this.activity, s1, clickedView);
                break;
            default:
                StoredSubscription s2 = this.subscription;
                MainActivity.onSubscriptionCardClick(this.activity, s2, clickedView);
                break;
        }
    }
}
