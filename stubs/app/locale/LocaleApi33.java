// Stand-in for AppCompatDelegate.Api33Impl under the renamed name the decompiled code uses: the platform LocaleManager.
package app.locale;

import android.app.LocaleManager;
import android.os.LocaleList;

public final class LocaleApi33 {
    public static LocaleList getApplicationLocales(Object localeManager) {
        return ((LocaleManager) localeManager).getApplicationLocales();
    }

    public static void setApplicationLocales(Object localeManager, LocaleList locales) {
        ((LocaleManager) localeManager).setApplicationLocales(locales);
    }
}
