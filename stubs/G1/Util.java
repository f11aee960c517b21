// Stand-in for okhttp3.internal.Util (UTC) under the renamed name the decompiled code uses.
package G1;

import java.util.TimeZone;

public final class Util {
    public static final TimeZone UTC = okhttp3.internal.Util.UTC;
}
