/*
 * Supplier bound to a MainActivity whose get() calls one of eight static MainActivity methods
 * chosen by kind and returns that method's result unchanged. Kinds 0 to 6 each have their own
 * method, and any other value falls to createPasteAction. Because it is an ObjectSupplier, an
 * instance can be handed to listeners here such as ActionClickListener or PopupClickListener.
 */
package app.callbacks;

import app.function.ObjectSupplier;
import com.mivovex.vpn.MainActivity;

public final class MainActivityLoader implements ObjectSupplier {

    public final int kind;
    public final MainActivity activity;

    public MainActivityLoader(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override // app.function.ObjectSupplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                return MainActivity.createAddMenuAction(this.activity);
            case 1:
                return MainActivity.onAddMenuOpened(this.activity);
            case 2:
                return MainActivity.showAddMenuOption(this.activity);
            case 3:
                return MainActivity.openSubscriptionMenu(this.activity);
            case 4:
                return MainActivity.createSubscriptionMenu(this.activity);
            case 5:
                return MainActivity.createAddMenu(this.activity);
            case 6:
                return MainActivity.open(this.activity);
            default:
                return MainActivity.createPasteAction(this.activity);
        }
    }
}
