package app.callbacks;

import android.content.DialogInterface;
import android.widget.EditText;

import com.mivovex.vpn.InboundsActivity;

import kotlin.jvm.internal.Intrinsics;
import app.serverlist.AppPreferences;
import kotlin.text.StringsKt;

/**
 * Единый {@link android.content.DialogInterface.OnClickListener} для
 * кнопок сохранения в диалогах inbound credentials.
 *
 *   isUsername == true  — пишет {@code socks_username} и
 *                         {@code inbound_username} одним и тем же
 *                         значением (без пробелов по краям).
 *   isUsername == false — пишет {@code socks_password} и
 *                         {@code inbound_password} как есть.
 *
 * Затем вызывается {@link InboundsActivity#buildUi()}.
 */
public final class CredentialsSaveListener implements DialogInterface.OnClickListener {
    private final boolean isUsername;
    private final InboundsActivity activity;
    private final EditText input;

    public CredentialsSaveListener(boolean isUsername, InboundsActivity activity, EditText input) {
        this.isUsername = isUsername;
        this.activity = activity;
        this.input = input;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        if (isUsername) {
            AppPreferences prefs = activity.prefs;
            if (prefs == null) Intrinsics.throwUninitializedPropertyAccessException("prefs");
            // The text is read at click time, so it includes the user's edits. Empty input stores
            // an empty string.
            String value = input.getText().toString();
            Intrinsics.checkNotNullParameter(value, "value");
            // One editor writes both keys, so the SOCKS and inbound usernames always get the same
            // trimmed value.
            prefs.settings.edit()
                 .putString("socks_username", StringsKt.trim(value).toString())
                 .putString("inbound_username", StringsKt.trim(value).toString())
                 .apply();
        } else {
            AppPreferences prefs = activity.prefs;
            if (prefs == null) Intrinsics.throwUninitializedPropertyAccessException("prefs");
            String value = input.getText().toString();
            Intrinsics.checkNotNullParameter(value, "value");
            // The password is stored with any surrounding spaces kept, under both keys at once.
            prefs.settings.edit()
                 .putString("socks_password", value)
                 .putString("inbound_password", value)
                 .apply();
        }
        // Runs for both branches. After apply() the in-memory preferences already hold the new
        // values for the rebuild.
        activity.buildUi();
    }
}
