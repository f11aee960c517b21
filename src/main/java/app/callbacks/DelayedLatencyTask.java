/*
 * Runnable that captures a view, a result callback, a value, the main activity and a message, and
 * when run passes all five to MainActivity.pingServerCallback. Both kind values lead to that same
 * call. Wrapping the call this way lets it be queued and run later with the arguments captured at
 * construction.
 */
package app.callbacks;

import android.view.View;

import com.mivovex.vpn.MainActivity;

public final class DelayedLatencyTask implements Runnable {

    public final int kind;

    public final View     view;

    public final app.support.ObjectFunction       listener;
    public final Long     value;
    public final MainActivity      activity;
    public final String   message;

    public DelayedLatencyTask(View view, app.support.ObjectFunction listener, Long value, MainActivity activity, String message, int kind) {
        this.kind = kind;
        this.view = view;
        this.listener = listener;
        this.value = value;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity.pingServerCallback(this.view, this.listener, this.value, this.activity, this.message);
                break;
            default:
                MainActivity.pingServerCallback(this.view, this.listener, this.value, this.activity, this.message);
                break;
        }
    }
}
