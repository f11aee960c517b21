/*
 * Click listener for rows in a popup menu that passes the popup window, the row's action and the
 * tapped view to a MainActivity handler. Kind 0 calls handleSubscriptionMenuRow, and any other
 * kind calls onAddMenuRowClick, so one class serves both menus.
 */
package app.callbacks;

import android.view.View;
import android.widget.PopupWindow;

import app.function.ObjectSupplier;
import com.mivovex.vpn.MainActivity;

public final class PopupClickListener implements View.OnClickListener {

    public final int kind;
    public final ObjectSupplier action;
    public final PopupWindow window;

    public PopupClickListener(PopupWindow popupWindow, ObjectSupplier objectAction, int kind) {
        this.kind = kind;
        this.window = popupWindow;
        this.action = objectAction;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MainActivity.handleSubscriptionMenuRow(this.window, this.action, view);
                return;
            default:
                MainActivity.onAddMenuRowClick(this.window, this.action, view);
                return;
        }
    }
}
