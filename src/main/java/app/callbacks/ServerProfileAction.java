/*
 * Forwards a ServerProfile to one of three static MainActivity handlers, together with the bound
 * activity and subscription, and returns whatever that handler returns. Kind 0 goes to the server
 * action handler, 1 to the ping result handler, and any other value to the card server handler.
 * The argument is cast to ServerProfile, so it must be one.
 */
package app.callbacks;

import com.mivovex.vpn.MainActivity;
import com.mivovex.vpn.data.ServerProfile;
import com.mivovex.vpn.subscription.StoredSubscription;

public final class ServerProfileAction implements app.support.ObjectFunction {

    public final int kind;

    public final MainActivity activity;

    public final StoredSubscription subscription;

    public ServerProfileAction(MainActivity mainActivity, StoredSubscription storedSubscription, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.subscription = storedSubscription;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return MainActivity.onSubscriptionServerAction(this.activity, this.subscription, (ServerProfile) obj);
            case 1:
                return MainActivity.onServerCardPingResult(this.activity, this.subscription, (ServerProfile) obj);
            default:
                return MainActivity.onSubscriptionCardServer(this.activity, this.subscription, (ServerProfile) obj);
        }
    }
}
