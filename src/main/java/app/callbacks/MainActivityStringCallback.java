/*
 * Function bound to a MainActivity that forwards its single argument to one of four static
 * MainActivity handlers and returns that handler's result. Kinds 0 and 1 expect a String. Kind 2
 * and every other value expect a ServerProfile, and an argument of the wrong type fails with a
 * ClassCastException at the cast.
 */
package app.callbacks;

import app.function.ObjectFunction;
import com.mivovex.vpn.MainActivity;
import com.mivovex.vpn.data.ServerProfile;

public final class MainActivityStringCallback implements ObjectFunction {

    public final int kind;
    public final MainActivity activity;

    public MainActivityStringCallback(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override // app.function.ObjectFunction
    public final Object apply(Object obj) {
        int i = this.kind;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                return MainActivity.onStringResult(mainActivity, (String) obj);
            case 1:
                return MainActivity.onToggleVpn(mainActivity, (String) obj);
            case 2:
                return MainActivity.onSubscriptionServerCopied(mainActivity, (ServerProfile) obj);
            default:
                return MainActivity.onSubscriptionServerViewed(mainActivity, (ServerProfile) obj);
        }
    }
}
