// Stand-in for androidx.core.os.LocaleListPlatformWrapper under the renamed name the decompiled code uses.
package app.compat;

import android.os.LocaleList;

public final class LocaleListImpl {
    public final LocaleList list;

    public LocaleListImpl(LocaleList list) {
        this.list = list;
    }
}
