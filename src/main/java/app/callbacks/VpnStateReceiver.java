/*
 * Updates the main screen from broadcasts. A check-result action carries a latency, which is shown
 * and also used to re-enable and relabel the check button. Any other intent is treated as a VPN
 * state change with an optional message. A running state whose message begins with "ready:"
 * triggers the activity's automatic ping, and a stopped or error state clears
 * autoPingDoneForSession so the next session can ping again.
 */
package app.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.mivovex.vpn.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class VpnStateReceiver extends BroadcastReceiver {

    public final MainActivity activity;

    public VpnStateReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        boolean equals = Intrinsics.areEqual((Object) action, (Object) "com.mivovex.vpn.CHECK_RESULT");
        MainActivity activity = this.activity;
        if (equals) {
            // A missing delay_ms reads as -1, which is treated as a failed check below.
            long longExtra = intent.getLongExtra("delay_ms", -1L);
            activity.renderSelectedLatency(longExtra);
            TextView checkButton2 = activity.checkConnectionButton;
            if (checkButton2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("checkConnectionButton");
                throw null;
            }
            checkButton2.setEnabled(true);
            TextView checkButton3 = activity.checkConnectionButton;
            if (checkButton3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("checkConnectionButton");
                throw null;
            }
            // A non-negative delay uses a formatted string resource with the delay as its
            // argument, e.g. 85; a negative value uses a separate string resource.
            checkButton3.setText(longExtra >= 0 ? activity.getString(2131624006, Long.valueOf(longExtra)) : activity.getString(2131624005));
            return;
        }
        // A null intent also reaches this point, since it fails the action check, and renders a
        // null state and message.
        String stringExtra = intent != null ? intent.getStringExtra("state") : null;
        String stringExtra2 = intent != null ? intent.getStringExtra("message") : null;
        activity.renderVpnState(stringExtra, stringExtra2);
        // The prefix check is case-sensitive; e.g. "ready:42" triggers the ping but "Ready:42"
        // does not.
        if (Intrinsics.areEqual((Object) stringExtra, (Object) "running") && stringExtra2 != null && StringsKt.startsWith(stringExtra2, "ready:", false)) {
            activity.maybeAutoPing();
        }
        if (Intrinsics.areEqual((Object) stringExtra, (Object) "stopped") || Intrinsics.areEqual((Object) stringExtra, (Object) "error")) {
            // Cleared only on stopped or error; any other state leaves the flag as it was.
            activity.autoPingDoneForSession = false;
        }
    }
}
