// Stand-in for androidx.work.Logger (makeTag = tagWithPrefix) under the renamed name the decompiled code uses.
package work;

import androidx.work.Logger;

public final class Logger2 {
    private static final Logger2 INSTANCE = new Logger2();

    public static String makeTag(String tag) {
        return Logger.tagWithPrefix(tag);
    }

    public static Logger2 get() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        Logger.get().debug(tag, message);
    }

    public void warning(String tag, String message) {
        Logger.get().warning(tag, message);
    }
}
