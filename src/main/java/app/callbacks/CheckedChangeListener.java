/*
 * Forwards a compound button's checked-state change to a handler chosen by kind, and the type of
 * target depends on that kind. For kinds 0 and 1, target must be a MainActivity, which is passed
 * with the button and new state to a static MainActivity handler. For any other kind, target must
 * be an ObjectFunction, which receives the state boxed as a Boolean.
 */
package app.callbacks;

import android.widget.CompoundButton;

import app.function.ObjectFunction;
import kotlin.jvm.internal.Intrinsics;
import com.mivovex.vpn.MainActivity;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final int kind;
    public final Object target;

    public CheckedChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.kind) {
            case 0:
                MainActivity.onAddSubscriptionSheetToggle((MainActivity) this.target, compoundButton, isChecked);
                return;
            case 1:
                MainActivity.onSheetCheckedChanged((MainActivity) this.target, compoundButton, isChecked);
                return;
            default:
                // Throws if the button is null, even though only the boolean is passed on.
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                ((ObjectFunction) this.target).apply(Boolean.valueOf(isChecked));
                return;
        }
    }
}
