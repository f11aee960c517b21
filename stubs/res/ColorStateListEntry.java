// Stand-in for ResourcesCompat.ColorStateListCacheEntry under the renamed name the decompiled code uses.
package res;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;

public final class ColorStateListEntry {
    public final ColorStateList value;
    public final Configuration configuration;
    public final int themeHash;

    public ColorStateListEntry(ColorStateList value, Configuration configuration, Resources.Theme theme) {
        this.value = value;
        this.configuration = configuration;
        themeHash = theme == null ? 0 : theme.hashCode();
    }
}
