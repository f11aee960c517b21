// Stand-in for the SharedPreferences edit { putBoolean } helper under the renamed name the decompiled code uses.
package app.support;

public final class PreferenceExtensions extends preferences.PreferenceExtensions {
}
