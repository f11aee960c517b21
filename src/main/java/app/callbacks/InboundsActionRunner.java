/*
 * Runs the inbound-settings actions chosen by mode. The SOCKS_PORT branch builds a numeric dialog
 * prefilled with the stored SOCKS port. The other two call the activity's credentials dialog with
 * a flag that tells username from password. Any mode other than 0 and 1 falls to the password
 * branch.
 */
package app.callbacks;

import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import com.mivovex.vpn.InboundsActivity;
import com.mivovex.vpn.R;

import kotlin.jvm.internal.Intrinsics;
import core.UnitValue;
import functions.ObjectSupplier;
import app.serverlist.AppPreferences;

/**
 * Единый {@link ObjectSupplier} для кнопок экрана inbound-настроек.
 *
 * Режимы:
 *   mode == SOCKS_PORT    — диалог ввода порта (сохранение через {@link DialogClickListener}).
 *   mode == EDIT_USERNAME — {@code showCredentialsDialog(true)}.
 *   mode == EDIT_PASSWORD — {@code showCredentialsDialog(false)}.
 */
public final class InboundsActionRunner implements ObjectSupplier {
    public static final int SOCKS_PORT    = 0;
    public static final int EDIT_USERNAME = 1;
    public static final int EDIT_PASSWORD = 2;

    private final int mode;
    private final InboundsActivity activity;

    public InboundsActionRunner(InboundsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override public Object get() {
        UnitValue unit = UnitValue.INSTANCE;
        switch (mode) {
            case SOCKS_PORT: {
                EditText editText = new EditText(activity);
                // The number input class asks the soft keyboard for digits; the typed text is
                // still handled by the listener on the OK button.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                AppPreferences prefs = activity.prefs;
                if (prefs == null) Intrinsics.throwUninitializedPropertyAccessException("prefs");
                editText.setText(String.valueOf(prefs.getSocksPort()));
                // Placing the cursor after the prefilled port lets the user edit or erase it
                // without moving the cursor first.
                editText.setSelection(editText.getText().length());
                new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.socks_port_title))
                    .setView(editText)
                    .setPositiveButton("OK", new DialogClickListener(editText, activity, 0))
                    .setNegativeButton(activity.getString(2131623993), null)
                    .show();
                return unit;
            }
            case EDIT_USERNAME:
                activity.showCredentialsDialog(true);
                return unit;
            default:
                activity.showCredentialsDialog(false);
                return unit;
        }
    }
}
