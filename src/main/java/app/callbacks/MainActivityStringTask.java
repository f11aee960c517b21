/*
 * Supplier bound to a MainActivity and one stored value that calls one of five static MainActivity
 * methods by kind and returns the result. Kinds 0 to 3 cast the value to String. Any other kind
 * casts it to StoredSubscription and calls onVpnClick. The value is fixed at construction, so
 * every get() repeats the same call with the same argument.
 */
package app.callbacks;

import app.function.ObjectSupplier;
import com.mivovex.vpn.MainActivity;
import com.mivovex.vpn.subscription.StoredSubscription;

public final class MainActivityStringTask implements ObjectSupplier {

    public final int kind;
    public final MainActivity activity;
    public final Object value;

    public MainActivityStringTask(MainActivity mainActivity, Object value, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.value = value;
    }

    @Override // app.function.ObjectSupplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                return MainActivity.onEditProfileClicked(this.activity, (String) this.value);
            case 1:
                return MainActivity.onStringValue(this.activity, (String) this.value);
            case 2:
                return MainActivity.onFragmentResult(this.activity, (String) this.value);
            case 3:
                return MainActivity.replaceFragment(this.activity, (String) this.value);
            default:
                return MainActivity.onVpnClick(this.activity, (StoredSubscription) this.value);
        }
    }
}
