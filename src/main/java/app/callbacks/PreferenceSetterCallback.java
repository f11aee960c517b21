/*
 * Function reference that applies one incoming value to its receiver, chosen by kind, and returns
 * UnitValue.INSTANCE. Kinds 0 and 1 trim a string and store it in AppPreferences. Kind 2 clamps an
 * integer into a port range and stores it. Any other kind reports a Throwable to an ErrorSink. The
 * receiver is held by FunctionRef, and its type must suit the kind.
 */
package app.callbacks;

import app.core.UnitValue;
import app.coroutines.ErrorSink;
import app.function.ObjectFunction;
import app.lang.FunctionRef;
import kotlin.jvm.internal.Intrinsics;
import app.serverlist.AppPreferences;
import kotlin.text.StringsKt;
import app.xray.util.RangeUtils;

public final class PreferenceSetterCallback extends FunctionRef implements ObjectFunction {

    public final int kind;

    /**
     * arity, owner, name, signature and flags go only to FunctionRef. apply itself uses just
     * receiver and kind.
     */
    public PreferenceSetterCallback(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    @Override // app.function.ObjectFunction
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(str, "p0");
                ((AppPreferences) this.receiver).preferences.edit().putString("dns_json", StringsKt.trim(str).toString()).apply();
                return UnitValue.INSTANCE;
            case 1:
                String str2 = (String) obj;
                Intrinsics.checkNotNullParameter(str2, "p0");
                ((AppPreferences) this.receiver).preferences.edit().putString("excluded_routes", StringsKt.trim(str2).toString()).apply();
                return UnitValue.INSTANCE;
            case 2:
                int intValue = ((Number) obj).intValue();
                ((AppPreferences) this.receiver).preferences.edit().putInt("local_dns_port", RangeUtils.coerceIn(intValue, 1024, 65535)).apply();
                return UnitValue.INSTANCE;
            default:
                Throwable th = (Throwable) obj;
                ((ErrorSink) this.receiver).report(th);
                return UnitValue.INSTANCE;
        }
    }
}
