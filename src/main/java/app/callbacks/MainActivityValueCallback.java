/*
 * Function carrying three captured objects that it combines with each incoming argument and passes
 * to a MainActivity handler chosen by kind. Kind 0 pairs an ObjectAnimator, an ImageView and a
 * LinearLayout with a Long for onTrafficAnimationUpdate. Kind 1 pairs a MainActivity, a
 * StoredSubscription and an ObjectRef with a ServerProfile for onServerCardBound. Any other kind
 * pairs a MainActivity, a StoredSubscription and a SubscriptionSnapshot with a ServerProfile for
 * onSubscriptionServerSelected.
 */
package app.callbacks;

import android.animation.ObjectAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.function.ObjectFunction;
import kotlin.jvm.internal.Ref.ObjectRef;
import com.mivovex.vpn.MainActivity;
import com.mivovex.vpn.data.ServerProfile;
import com.mivovex.vpn.data.SubscriptionSnapshot;
import com.mivovex.vpn.subscription.StoredSubscription;

public final class MainActivityValueCallback implements ObjectFunction {

    public final int kind;
    /**
     * The types of first, second and third depend on kind. A mismatch shows up only as a
     * ClassCastException when apply runs.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public MainActivityValueCallback(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // app.function.ObjectFunction
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return MainActivity.onTrafficAnimationUpdate((ObjectAnimator) this.first, (ImageView) this.second, (LinearLayout) this.third, (Long) obj);
            case 1:
                return MainActivity.onServerCardBound((MainActivity) this.first, (StoredSubscription) this.second, (ObjectRef) this.third, (ServerProfile) obj);
            default:
                ServerProfile serverProfile = (ServerProfile) obj;
                return MainActivity.onSubscriptionServerSelected((MainActivity) this.first, (StoredSubscription) this.second, (SubscriptionSnapshot) this.third, serverProfile);
        }
    }
}
