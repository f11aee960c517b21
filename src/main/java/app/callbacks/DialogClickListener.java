/*
 * Handles a dialog button or list choice by kind: saving an inbound port, confirming a
 * subscription delete, saving a ping test URL, or saving a user-agent preset. Each branch reads
 * what it needs from the target and payload fields, whose roles change with the kind. It writes
 * through the owning activity's AppPreferences and then refreshes that activity's views. A prefs
 * field that is still null on the activity ends in an uninitialized-property exception, not a
 * silent skip.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import app.serverlist.AppPreferences;
import app.xray.util.CoroutineUtils;
import com.mivovex.vpn.InboundsActivity;
import com.mivovex.vpn.MainActivity;
import com.mivovex.vpn.PingSettingsActivity;
import com.mivovex.vpn.RoutingActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final KeyEvent.Callback target;
    public final Object payload;
    public final int kind;

    public DialogClickListener(KeyEvent.Callback target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Fixes kind 2 and stores the activity as payload and the URL field as target, matching the
     * casts in that branch.
     */
    public DialogClickListener(PingSettingsActivity activity, EditText urlField) {
        this.kind = 2;
        this.payload = activity;
        this.target = urlField;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        Object payload = this.payload;
        KeyEvent.Callback target = this.target;
        switch (this.kind) {
            case 0:
                InboundsActivity inboundsActivity = (InboundsActivity) payload;
                // Text that isn't a whole number gives null, so nothing is saved and only the
                // rebuild below runs.
                Number port = StringsKt.toIntOrNull(((EditText) target).getText().toString());
                if (port != null) {
                    int intValue = port.intValue();
                    // Accepts 1024 through 65534. For example, 8080 is saved, while 80 or 65535 is
                    // dropped and the stored port is left unchanged.
                    if (1024 > intValue || intValue >= 65535) {
                        port = null;
                    }
                    if (port != null) {
                        AppPreferences appPreferences = inboundsActivity.prefs;
                        if (appPreferences == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        appPreferences.sharedPreferences.edit().putInt("socks_port", CoroutineUtils.coerceIn(port.intValue(), 1024, 65535)).apply();
                    }
                }
                // Runs whether or not a port was saved, so the screen shows the value that is
                // actually stored.
                inboundsActivity.buildUi();
                return;
            case 1:
                MainActivity.onConfirmDeleteSubscription((MainActivity) target, (String) payload, dialogInterface, which);
                return;
            case 2:
                PingSettingsActivity pingSettingsActivity = (PingSettingsActivity) payload;
                AppPreferences pingPrefs = pingSettingsActivity.prefs;
                if (pingPrefs != null) {
                    String value = ((EditText) target).getText().toString();
                    Intrinsics.checkNotNullParameter(value, "value");
                    SharedPreferences.Editor editor = pingPrefs.sharedPreferences.edit();
                    String url = StringsKt.trim(value).toString();
                    // A blank or whitespace-only entry stores the fixed default test URL instead
                    // of an empty string. Other input is stored trimmed.
                    if (StringsKt.isBlank(url)) {
                        url = "https://cp.cloudflare.com/generate_204";
                    }
                    editor.putString("ping_test_url", url).apply();
                    pingSettingsActivity.buildSettingsList();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            default:
                RoutingActivity routingActivity = (RoutingActivity) target;
                AppPreferences routingPrefs = routingActivity.prefs;
                if (routingPrefs != null) {
                    // which is the tapped row index; it picks the same entry from the payload
                    // array for both the stored preset and the label text.
                    String str = ((String[]) payload)[which];
                    Intrinsics.checkNotNullParameter(str, "value");
                    SharedPreferences.Editor presetEditor = routingPrefs.sharedPreferences.edit();
                    presetEditor.putString("user_agent_preset", str).apply();
                    TextView textView = routingActivity.userAgentView;
                    if (textView != null) {
                        textView.setText(((String[]) payload)[which]);
                        dialogInterface.dismiss();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("value");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
        }
    }
}
