/*
 * Forwards every broadcast it receives to SystemAlarmService as an ACTION_CONSTRAINTS_CHANGED
 * start request, after logging the incoming intent. Concrete subclasses inherit this final
 * onReceive unchanged.
 */
package app.constraints;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.Logger;
import androidx.work.impl.background.systemalarm.SystemAlarmService;

public abstract class ConstraintProxyReceiver extends BroadcastReceiver {
    public static final String TAG = Logger.tagWithPrefix("ConstraintProxy");

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        Logger logger = Logger.get();
        String str = TAG;
        logger.debug(str, "onReceive : " + intent);
        // Reading the field makes sure ProxyConstants is initialized.
        String tag = ProxyConstants.TAG;
        // The incoming intent's action and extras are not copied, so the service gets only this
        // fixed action.
        Intent intent2 = new Intent(context, SystemAlarmService.class);
        intent2.setAction("ACTION_CONSTRAINTS_CHANGED");
        context.startService(intent2);
    }
}
