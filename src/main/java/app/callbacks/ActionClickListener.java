/*
 * Click listener that runs a stored supplier when a view is tapped, with kind choosing how. Kind 0
 * passes the supplier and the clicked view to MainActivity.runMenuAction. Every other kind calls
 * the supplier directly and discards its result.
 */
package app.callbacks;

import android.view.View;

import app.function.ObjectSupplier;
import com.mivovex.vpn.MainActivity;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Fixed at construction. Only 0 takes its own path, so kinds 1, 2, 3 and any other value,
     * negatives included, behave the same.
     */
    public final int kind;
    public final ObjectSupplier action;

    public ActionClickListener(ObjectSupplier objectAction, int kind) {
        this.kind = kind;
        this.action = objectAction;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ObjectSupplier action = this.action;
        switch (this.kind) {
            case 0:
                MainActivity.runMenuAction(action, view);
                return;
            case 1:
                action.get();
                return;
            case 2:
                action.get();
                return;
            case 3:
                action.get();
                return;
            default:
                action.get();
                return;
        }
    }
}
