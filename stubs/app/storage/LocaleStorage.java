// Stand-in for AppCompat 1.6's AppLocalesStorageHelper.readLocales under the renamed name the decompiled code uses.
package app.storage;

import android.content.Context;

public final class LocaleStorage {
    // Only AppCompat 1.6's autoStoreLocales writes the locales record file; nothing here does, so it is never there.
    public static String readLocales(Context context) {
        return "";
    }
}
