// Stand-in for androidx.core.os.LocaleListPlatformWrapper under the renamed name the decompiled code uses (a = the LocaleList).
package w;

import android.os.LocaleList;

public final class d_2 {
    public final LocaleList a;

    public d_2(LocaleList list) {
        a = list;
    }
}
