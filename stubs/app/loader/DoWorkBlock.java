// Stand-in for androidx.core.os.HandlerCompat (createHandler = createAsync) under the renamed name the decompiled code uses.
package app.loader;

import android.os.Handler;
import android.os.Looper;

import androidx.core.os.HandlerCompat;

public final class DoWorkBlock {
    public static Handler createHandler(Looper looper) {
        return HandlerCompat.createAsync(looper);
    }
}
