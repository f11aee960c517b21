// Stand-in for okhttp3.internal.Util (format, isSensitiveHeader) under the renamed name the decompiled code uses.
package httputil;

import okhttp3.internal.Util;

public final class TimeZones {
    public static String format(String format, Object... args) {
        return Util.format(format, args);
    }

    public static boolean isSensitiveHeader(String name) {
        return Util.isSensitiveHeader(name);
    }
}
