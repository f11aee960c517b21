// Stand-in for androidx.work.Logger (d = get, a = debug) under the renamed name the decompiled code uses.
package Z;

import androidx.work.Logger;

public final class x_2 {
    private static final x_2 INSTANCE = new x_2();

    public static x_2 d() {
        return INSTANCE;
    }

    public void a(String tag, String message) {
        Logger.get().debug(tag, message);
    }
}
