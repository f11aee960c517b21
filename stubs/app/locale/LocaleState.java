// Stand-in for AppCompatDelegate's locale-sync statics (AppCompat 1.6) under the renamed name the decompiled code uses.
package app.locale;

import android.content.Context;

import androidx.core.os.LocaleListCompat;

import f.p_2;

public final class LocaleState {
    public static LocaleListCompat storedLocales;
    public static boolean localesSynced;

    public static Object getLocaleService() {
        return p_2.b();
    }

    // syncRequestedAndStoredLocales returns at once for apps that do not opt in to autoStoreLocales, as this one.
    public static void syncLocales(Context context) {
    }
}
