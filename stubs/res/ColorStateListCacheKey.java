// Stand-in for ResourcesCompat.ColorStateListCacheKey under the renamed name the decompiled code uses.
package res;

import android.content.res.Resources;

import java.util.Objects;

public final class ColorStateListCacheKey {
    public final Resources resources;
    private final Resources.Theme theme;

    public ColorStateListCacheKey(Resources resources, Resources.Theme theme) {
        this.resources = resources;
        this.theme = theme;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ColorStateListCacheKey
                && resources.equals(((ColorStateListCacheKey) other).resources)
                && Objects.equals(theme, ((ColorStateListCacheKey) other).theme);
    }

    @Override
    public int hashCode() {
        return Objects.hash(resources, theme);
    }
}
