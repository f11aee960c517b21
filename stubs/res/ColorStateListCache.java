// Stand-in for ResourcesCompat's private ColorStateList cache statics under the renamed name the decompiled code uses.
package res;

import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class ColorStateListCache {
    public static final Object lock = new Object();
    public static final WeakHashMap<ColorStateListCacheKey, SparseArray<ColorStateListEntry>> cache = new WeakHashMap<>();
    public static final ThreadLocal<TypedValue> typedValueHolder = new ThreadLocal<>();
}
