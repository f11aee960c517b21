// Stand-in for kotlin ResultKt and the app's HWID helper,
// which R8 merged into one class, under the obfuscated name the decompiled code uses.
package N1;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import kotlin.ResultKt;

public final class l_2 {
    public static void O(Object result) {
        ResultKt.throwOnFailure(result);
    }

    public static Object p(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    // The app's own per-install id sent as X-HWID: made once, then kept in the fetcher's preferences.
    public static synchronized String y(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("mivovex_subscription_v2", Context.MODE_PRIVATE);
        String id = prefs.getString("hwid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("hwid", id).apply();
        }
        return id;
    }
}
