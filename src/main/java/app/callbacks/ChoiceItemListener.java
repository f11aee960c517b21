package app.callbacks;

import android.content.DialogInterface;
import android.widget.EditText;

import com.mivovex.vpn.VpnSettingsActivity;

import java.util.List;

import app.function.ObjectFunction;

/**
 * Единый {@link android.content.DialogInterface.OnClickListener} для
 * диалогов выбора и ввода значения.
 *
 * Режимы:
 *   mode == CHOICES_LIST  — target = List<String>, input = поле значения,
 *     owner = {@link ProfileSelectionListener} или null —
 *     заполняет поле выбранным значением, вызывает колбэк и закрывает диалог.
 *   mode == INBOUND_LISTEN — target = ObjectFunction, input = поле ввода,
 *     owner = VpnSettingsActivity — передаёт введённый текст в функцию
 *     и пересобирает UI.
 */
public final class ChoiceItemListener implements DialogInterface.OnClickListener {
    public static final int CHOICES_LIST  = 0;
    public static final int INBOUND_LISTEN = 1;

    private final int mode;
    private final Object target;
    private final EditText input;
    private final Object owner;

    public ChoiceItemListener(Object target, EditText input, Object owner, int mode) {
        this.mode = mode;
        this.target = target;
        this.input = input;
        this.owner = owner;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case CHOICES_LIST: {
                // which must be a valid index into the list. The list order must match the items
                // shown in the dialog.
                String name = (String) ((List<?>) target).get(which);
                input.setText(name);
                // owner must be null or a ProfileSelectionListener; anything else makes the cast
                // throw.
                ProfileSelectionListener listener = (ProfileSelectionListener) owner;
                // The field is filled before the callback, so both reflect the same choice.
                if (listener != null) listener.apply(name);
                dialog.dismiss();
                return;
            }
            // Any mode other than CHOICES_LIST expects an ObjectFunction target and a
            // VpnSettingsActivity owner. This branch does not dismiss the dialog itself.
            default: {
                String edited = input.getText().toString();
                ((ObjectFunction) target).apply(edited);
                ((VpnSettingsActivity) owner).buildUi();
                return;
            }
        }
    }
}
