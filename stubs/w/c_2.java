// Stand-in for androidx.core.os.LocaleListCompat under the renamed name the decompiled code uses (a = its impl, b = the empty list).
package w;

import android.os.LocaleList;

public final class c_2 {
    public static final c_2 b = new c_2(new d_2(LocaleList.getEmptyLocaleList()));
    public final d_2 a;

    public c_2(d_2 impl) {
        a = impl;
    }

    public static c_2 a(String languageTags) {
        return new c_2(new d_2(LocaleList.forLanguageTags(languageTags)));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof c_2 && a.a.equals(((c_2) other).a.a);
    }

    @Override
    public int hashCode() {
        return a.a.hashCode();
    }
}
