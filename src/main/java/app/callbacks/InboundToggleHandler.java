/*
 * Turns the Boolean from a toggle into preference writes for the inbound screen, with the keys
 * picked by the mode fixed at construction. Both branches return the shared unit value, so callers
 * of the function get a non-null result. Any mode other than 0 takes the HTTP branch.
 */
package app.callbacks;

import com.mivovex.vpn.InboundsActivity;

import kotlin.jvm.internal.Intrinsics;
import core.UnitValue;
import functions.ObjectFunction;
import app.serverlist.AppPreferences;

/**
 * {@link ObjectFunction}, переключающий настройки inbound'ов
 * в {@link InboundsActivity}.
 *
 * Режимы:
 *   mode == SOCKS_AUTH — выставляет {@code socks_auth_enabled} и
 *                       {@code inbound_auth_enabled} в одном batch'е, а
 *                       затем пересобирает форму через {@code buildUi}.
 *   mode == HTTP_ENABLE — записывает значение {@code http_inbound_enabled}.
 */
public final class InboundToggleHandler implements ObjectFunction {
    public static final int SOCKS_AUTH = 0;
    public static final int HTTP_ENABLE = 1;

    private final int mode;
    private final InboundsActivity activity;

    public InboundToggleHandler(InboundsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override public Object apply(Object in) {
        // The argument is unboxed before anything else, so a null or non-Boolean input throws
        // before any preference is written.
        boolean on = (Boolean) in;
        switch (mode) {
            case SOCKS_AUTH: {
                AppPreferences prefs = activity.prefs;
                // A prefs field that was never set raises Kotlin's uninitialized-property
                // exception here, not a plain NullPointerException further down.
                if (prefs == null) Intrinsics.throwUninitializedPropertyAccessException("prefs");
                prefs.settings.edit()
                     .putBoolean("socks_auth_enabled", on)
                     .putBoolean("inbound_auth_enabled", on)
                     .apply();
                // Only the auth branch rebuilds the UI; the HTTP branch writes its flag and leaves
                // the current views as they are.
                activity.buildUi();
                return UnitValue.INSTANCE;
            }
            default: {
                AppPreferences prefs = activity.prefs;
                if (prefs == null) Intrinsics.throwUninitializedPropertyAccessException("prefs");
                prefs.settings.edit().putBoolean("http_inbound_enabled", on).apply();
                return UnitValue.INSTANCE;
            }
        }
    }
}
