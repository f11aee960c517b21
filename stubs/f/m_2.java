// Stand-in for AppCompatDelegate.Api24Impl.localeListForLanguageTags under the renamed name the decompiled code uses.
package f;

import android.os.LocaleList;

public final class m_2 {
    public static LocaleList a(String languageTags) {
        return LocaleList.forLanguageTags(languageTags);
    }
}
