// Stand-in for AppCompatDelegate's per-app-locale statics (AppCompat 1.6; 1.3.1 has none) under the renamed name the decompiled code uses.
package f;

import android.app.Activity;
import android.content.Context;

import androidx.core.os.LocaleListCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public final class p_2 {
    // sRequestedAppLocales, applied below API 33 by compat.AppCompatBase.attachBaseContext.
    public static LocaleListCompat d;
    public static final Object i = new Object();
    // The live AppCompat activities, in the place of AppCompat's active delegates.
    public static final Set<Activity> active = Collections.newSetFromMap(new WeakHashMap<>());

    // getLocaleManagerForApplication: the platform LocaleManager (API 33+).
    public static Object b() {
        Iterator<Activity> it = active.iterator();
        return it.hasNext() ? it.next().getSystemService(Context.LOCALE_SERVICE) : null;
    }

    // applyLocalesToActiveDelegates: the activities are recreated with d.
    public static void a() {
        for (Activity activity : new ArrayList<>(active)) {
            activity.recreate();
        }
    }
}
