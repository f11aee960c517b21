package app.callbacks;

import com.mivovex.vpn.MainActivity;
import com.mivovex.vpn.data.ServerProfile;
import com.mivovex.vpn.subscription.StoredSubscription;

public final class ServerProfileAction implements app.support.ObjectFunction {

    public final int kind;

    public final MainActivity activity;

    public final StoredSubscription subscription;

    /**
     * kind selects the MainActivity handler in apply: 0 is the server action, 1 the ping result,
     * and any other value the card server handler.
     */
    public ServerProfileAction(MainActivity mainActivity, StoredSubscription storedSubscription, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.subscription = storedSubscription;
    }

    /**
     * Every branch casts obj to ServerProfile, so any other argument type throws
     * ClassCastException before a handler runs.
     */
    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                StoredSubscription s = this.subscription;
                ServerProfile p = (ServerProfile) obj;
                return MainActivity.onSubscriptionServerAction(this.activity, s, p);
            case 1:
                StoredSubscription s2 = this.subscription;
                ServerProfile p2 = (ServerProfile) obj;
                return MainActivity.onServerCardPingResult(this.activity, s2, p2);
            default:
                StoredSubscription s3 = this.subscription;
                ServerProfile p3 = (ServerProfile) obj;
                return MainActivity.onSubscriptionCardServer(this.activity, s3, p3);
        }
    }
}
