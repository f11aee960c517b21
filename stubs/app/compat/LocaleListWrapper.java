// Stand-in for androidx.core.os.LocaleListCompat under the renamed name the decompiled code uses.
package app.compat;

import android.os.LocaleList;

public final class LocaleListWrapper {
    public static final LocaleListWrapper EMPTY = new LocaleListWrapper(new LocaleListImpl(LocaleList.getEmptyLocaleList()));
    public final LocaleListImpl impl;

    public LocaleListWrapper(LocaleListImpl impl) {
        this.impl = impl;
    }
}
