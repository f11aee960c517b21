/*
 * Calls the activity's updateConnectionTimer on each run and re-posts itself on the activity's
 * handler one second later while the stored runtime state reads running. The loop therefore ends
 * by itself once any other state is saved.
 */
package app.callbacks;

import android.content.Context;
import com.mivovex.vpn.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectionTimerRunnable implements Runnable {

    public final MainActivity activity;

    public ConnectionTimerRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        mainActivity.updateConnectionTimer();
        Intrinsics.checkNotNullParameter(mainActivity, "context");
        // A missing state key, or a stored null, counts as stopped, which ends the loop after this
        // tick.
        String string = mainActivity.getSharedPreferences("vpn_runtime", Context.MODE_PRIVATE).getString("state", "stopped");
        if (string == null) {
            string = "stopped";
        }
        if (string.equals("running")) {
            mainActivity.timerHandler.postDelayed(this, 1000L);
        }
    }
}
