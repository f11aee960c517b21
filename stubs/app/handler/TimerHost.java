// Stand-in for kotlinx.coroutines.android.HandlerContext (its private handler) under the renamed
// name the decompiled code uses.
package app.handler;

import android.os.Handler;

public final class TimerHost {
    public final Handler handler;

    public TimerHost(Handler handler) {
        this.handler = handler;
    }
}
