/*
 * Handles RoutingActivity clicks by mode. PICK_USER_AGENT opens a single-choice dialog of five
 * User-Agent presets with the stored preset preselected. Any other mode closes the activity.
 */
package app.callbacks;

import android.app.AlertDialog;
import android.view.View;

import com.mivovex.vpn.RoutingActivity;

import arrays.ArrayUtils;
import kotlin.jvm.internal.Intrinsics;
import app.serverlist.AppPreferences;

/**
 * Единый {@link android.view.View.OnClickListener} для кнопок
 * {@code RoutingActivity}.
 *
 * Режимы:
 *   mode == PICK_USER_AGENT — диалог выбора пресета User-Agent
 *     (текущее значение из {@code user_agent_preset}).
 *   mode == HEADER_BACK     — «назад» в шапке (finish).
 */
public final class RoutingClickListener implements View.OnClickListener {
    public static final int PICK_USER_AGENT = 0;
    public static final int HEADER_BACK     = 1;

    private final int mode;
    private final RoutingActivity activity;

    public RoutingClickListener(RoutingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override public void onClick(View view) {
        switch (mode) {
            case PICK_USER_AGENT: {
                String fallback = "chrome-android";
                String[] presets = {"safari-mac", "chrome-win", "safari-ios", "firefox-win", "chrome-android"};
                AppPreferences prefs = activity.prefs;
                if (prefs == null) Intrinsics.throwUninitializedPropertyAccessException("prefs");
                String stored = prefs.settings.getString("user_agent_preset", "chrome-android");
                // A stored name that is not in the list gives a negative index. The dialog then
                // starts on the first preset, "safari-mac", not on the "chrome-android" default.
                int index = ArrayUtils.indexOf(presets, stored != null ? stored : fallback);
                int current = index < 0 ? 0 : index;
                new AlertDialog.Builder(activity)
                    .setSingleChoiceItems(presets, current, new DialogClickListener(activity, presets, 3))
                    .show();
                return;
            }
            default: {
                activity.finish();
                return;
            }
        }
    }
}
