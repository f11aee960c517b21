// Stand-in for AppCompatDelegate.Api24Impl under the renamed name the decompiled code uses.
package app.locale;

import android.os.LocaleList;

public final class LocaleApi24 {
    public static LocaleList forLanguageTags(String languageTags) {
        return LocaleList.forLanguageTags(languageTags);
    }
}
