/*
 * Applies the language saved in the app's UI preferences as the per-app locale. applyLanguage
 * reads it through loadSavedLanguage, compares it with the locales currently in effect and writes
 * only on a change. On API 33 and later it writes through the platform locale manager; below that
 * it stores the list in p_2.d under the p_2.i lock and then calls p_2.a().
 */
package app.serverlist;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;

import androidx.core.os.LocaleListCompat;

import f.p_2;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class LocaleManager {

    public static final Set LANGUAGES = SetsKt.setOf(new String[]{"auto", "en", "ru", "zh-CN", "fa"});

    public static void applyLanguage(Context context) {
        String language = loadSavedLanguage(context);
        // "auto" maps to the empty list, which leaves the choice to the system.
        LocaleListCompat target = language.equals("auto")
                ? LocaleListCompat.getEmptyLocaleList()
                : LocaleListCompat.forLanguageTags(language);
        Intrinsics.checkNotNull(target);

        LocaleListCompat current;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Object manager = p_2.b();
            if (manager != null) {
                LocaleList list = ((android.app.LocaleManager) manager).getApplicationLocales();
                current = LocaleListCompat.wrap(list);
            } else {
                current = LocaleListCompat.getEmptyLocaleList();
            }
        } else {
            current = p_2.d;
            if (current == null) {
                current = LocaleListCompat.getEmptyLocaleList();
            }
        }
        if (Intrinsics.areEqual(current, target)) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Object manager = p_2.b();
            // Without a locale manager nothing is written.
            if (manager != null) {
                ((android.app.LocaleManager) manager).setApplicationLocales(LocaleList.forLanguageTags(target.toLanguageTags()));
            }
            return;
        }

        if (!target.equals(p_2.d)) {
            synchronized (p_2.i) {
                p_2.d = target;
                p_2.a();
            }
        }
    }

    public static String loadSavedLanguage(Context context) {
        String language = context
                .getSharedPreferences("mivovex_ui", Context.MODE_PRIVATE)
                .getString("language", "auto");
        if (language != null) {
            // Any stored tag outside LANGUAGES, such as "de", falls back to "auto", as does a
            // missing key.
            String candidate = LANGUAGES.contains(language) ? language : null;
            if (candidate != null) return candidate;
        }
        return "auto";
    }
}
