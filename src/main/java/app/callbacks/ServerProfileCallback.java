/*
 * Function with two captured values whose use depends on kind. Kind 0 forwards an ObjectRef, a
 * ServerProfile and the incoming Long to MainActivity.onServerLatency and returns its result. Any
 * other kind ignores its argument, removes a pending Runnable from a TimerHost's handler and
 * returns UnitValue.INSTANCE.
 */
package app.callbacks;

import app.core.UnitValue;
import app.function.ObjectFunction;
import app.handler.TimerHost;
import kotlin.jvm.internal.Ref.ObjectRef;
import com.mivovex.vpn.MainActivity;
import com.mivovex.vpn.data.ServerProfile;

public final class ServerProfileCallback implements ObjectFunction {

    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Argument order differs from field order: second is the first parameter and first is the
     * last.
     */
    public ServerProfileCallback(Object second, int kind, Object first) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    @Override // app.function.ObjectFunction
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                ServerProfile profile = (ServerProfile) this.first;
                return MainActivity.onServerLatency((ObjectRef) this.second, profile, (Long) obj);
            default:
                ((TimerHost) this.second).handler.removeCallbacks((Runnable) this.first);
                return UnitValue.INSTANCE;
        }
    }
}
