package app.callbacks;

import android.widget.EditText;
import android.widget.Switch;

import com.mivovex.vpn.ProfileActivity;

import core.UnitValue;
import functions.ObjectFunction;
import kotlin.text.StringsKt;

/**
 * Единый {@link ObjectFunction} для двух колбэков из {@code ProfileActivity}.
 *
 * Режимы:
 *   mode == SYNC_SPINNER  — подгоняет {@link ProfileActivity#tlsSwitch} под
 *                           выбранное значение (включён для tls/reality).
 *   mode == AUTO_SECURITY — выставляет поле {@code security} по состоянию
 *                           переключателя: «none» при выключенном, «tls» при
 *                           включённом, если поле пустое или «none».
 */
public final class ProfileSelectionListener implements ObjectFunction {
    public static final int SYNC_SPINNER  = 0;
    public static final int AUTO_SECURITY = 1;

    private final int mode;
    private final ProfileActivity activity;

    public ProfileSelectionListener(ProfileActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override public Object apply(Object in) {
        UnitValue unit = UnitValue.INSTANCE;
        switch (mode) {
            case SYNC_SPINNER: {
                // Expects a non-null String. A null value throws in equalsIgnoreCase.
                String value = (String) in;
                Switch tlsSwitch = activity.tlsSwitch;
                // If the switch does not exist yet, the selection is ignored.
                if (tlsSwitch != null) {
                    // The comparison ignores case, so "TLS" and "Reality" also turn the switch on.
                    tlsSwitch.setChecked(value.equalsIgnoreCase("tls")
                        || value.equalsIgnoreCase("reality"));
                }
                return unit;
            }
            default: {
                // Unboxing throws if the argument is null or not a Boolean.
                boolean on = (Boolean) in;
                EditText sec = (EditText) activity.fieldViews.get("security");
                if (sec != null) {
                    // Switch-on replaces only a blank value or one matching "none", so an explicit
                    // value such as "reality" is kept.
                    if (!on) sec.setText("none");
                    else if (StringsKt.isBlank(sec.getText().toString())
                            || StringsKt.equals(sec.getText().toString(), "none", true))
                        sec.setText("tls");
                }
                return unit;
            }
        }
    }
}
