// Stand-in for kotlin ResultKt, androidx CallbackToFutureAdapter.getFuture and the app's HWID helper,
// which R8 merged into one class, under the obfuscated name the decompiled code uses.
package N1;

import android.content.Context;
import android.provider.Settings;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import com.google.common.util.concurrent.ListenableFuture;
import kotlin.ResultKt;

public final class l_2 {
    public static void O(Object result) {
        ResultKt.throwOnFailure(result);
    }

    public static Object p(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    public static <T> ListenableFuture<T> w(CallbackToFutureAdapter.Resolver<T> resolver) {
        return CallbackToFutureAdapter.getFuture(resolver);
    }

    // The device id sent as X-HWID: Settings.Secure.ANDROID_ID.
    public static String y(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
