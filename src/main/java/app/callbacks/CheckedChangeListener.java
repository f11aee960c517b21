package app.callbacks;

import android.widget.CompoundButton;

import app.function.ObjectFunction;
import app.lang.Preconditions;
import com.mivovex.vpn.MainActivity;

/**
 * Kinds 0 and 1 pass the change to MainActivity. Any other kind hands the new checked state, boxed
 * as a Boolean, to the target function and ignores the button.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final int kind;
    public final Object target;

    public CheckedChangeListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.kind) {
            case 0:
                MainActivity.onAddSubscriptionSheetToggle((MainActivity) this.target, compoundButton, z);
                return;
            case 1:
                MainActivity.onSheetCheckedChanged((MainActivity) this.target, compoundButton, z);
                return;
            default:
                Preconditions.checkNotNullParameter(compoundButton, "<unused var>");
                ((ObjectFunction) this.target).apply(Boolean.valueOf(z));
                return;
        }
    }
}
