// Stand-in for AppCompatDelegate.Api33Impl under the renamed name the decompiled code uses: the platform LocaleManager.
package f;

import android.app.LocaleManager;
import android.os.LocaleList;

public final class n_2 {
    public static LocaleList a(Object localeManager) {
        return ((LocaleManager) localeManager).getApplicationLocales();
    }

    public static void b(Object localeManager, LocaleList locales) {
        ((LocaleManager) localeManager).setApplicationLocales(locales);
    }
}
