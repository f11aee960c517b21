// Stand-in for ViewCompat's private static view map under the renamed name the decompiled code uses; the code only reads it.
package A;

import java.util.WeakHashMap;

public final class O_2 {
    public static final WeakHashMap a = new WeakHashMap();
}
