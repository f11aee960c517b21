// Stand-in for kotlin ResultKt, androidx CallbackToFutureAdapter.getFuture and the app's HWID helper,
// which R8 merged into one class, under the obfuscated name the decompiled code uses.
// concurrent-futures is not on the class path: getFuture hands the resolver work-runtime's
// SettableFuture as its completer.
package N1;

import android.content.Context;
import android.provider.Settings;

import androidx.work.impl.utils.futures.SettableFuture;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function1;

public final class l_2 {
    public static void O(Object result) {
        ResultKt.throwOnFailure(result);
    }

    public static Object p(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    // The caller's declared future type decides T.
    public static <T> T w(Function1<? super SettableFuture<Object>, ?> resolver) {
        SettableFuture<Object> future = SettableFuture.create();
        resolver.invoke(future);
        return (T) future;
    }

    // The device id sent as X-HWID: Settings.Secure.ANDROID_ID.
    public static String y(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
