/*
 * Confirm handler for a numeric input dialog in VpnSettingsActivity. It parses the EditText,
 * passes the value on only if it lies in the inclusive range, and always rebuilds the settings
 * screen. For example, with min 1280 and max 9000, an input of 1500 calls onValue with 1500, while
 * 900, 9500 or non-numeric text call nothing.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.widget.EditText;

import app.function.ObjectFunction;
import kotlin.text.StringsKt;
import com.mivovex.vpn.VpnSettingsActivity;

public final class NumberRangeDialogListener implements DialogInterface.OnClickListener {

    public final ObjectFunction onValue;
    public final VpnSettingsActivity activity;
    public final EditText input;
    public final int maxValue;
    public final int minValue;

    public NumberRangeDialogListener(EditText editText, ObjectFunction functionN, VpnSettingsActivity vpnSettingsActivity, int minValue, int maxValue) {
        this.input = editText;
        this.onValue = functionN;
        this.activity = vpnSettingsActivity;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // toIntOrNull returns null for empty text, non-digits or values beyond int range, so
        // onValue is skipped in those cases.
        Number number = StringsKt.toIntOrNull(this.input.getText().toString());
        if (number != null) {
            int intValue = number.intValue();
            // values outside the allowed range are ignored
            if (this.minValue > intValue || intValue > this.maxValue) {
                number = null;
            }
            if (number != null) {
                this.onValue.apply(number);
            }
        }
        // Runs whether or not a value was accepted.
        this.activity.buildUi();
    }
}
