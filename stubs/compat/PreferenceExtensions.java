// Stand-in for the SharedPreferences edit { putBoolean } helper under the renamed name the decompiled code uses.
package compat;

import android.content.SharedPreferences;

public final class PreferenceExtensions extends preferences.PreferenceExtensions {
    public static void setBoolean(SharedPreferences preferences, String key, boolean value) {
        putBoolean(preferences, key, value);
    }
}
