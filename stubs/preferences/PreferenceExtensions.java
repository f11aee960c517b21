// Stand-in for the SharedPreferences edit { putBoolean } helper under the renamed name the decompiled code uses.
package preferences;

import android.content.SharedPreferences;

public class PreferenceExtensions {
    public static void putBoolean(SharedPreferences preferences, String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
