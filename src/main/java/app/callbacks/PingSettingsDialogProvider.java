/*
 * Builds and shows one ping settings dialog per call, chosen by kind, and returns the unit value
 * to fit the ObjectSupplier shape. Kinds 0, 1 and the default show single-choice lists for ping
 * method, mode and sort. Each list preselects the saved value and hands picks to a
 * PingChoiceListener. Kind 2 shows a text field for the test URL, and its OK button goes to a
 * DialogClickListener. The values arrays here must match the allowed sets in PingChoiceListener,
 * because picks are checked against those sets there.
 */
package app.callbacks;

import android.app.AlertDialog;
import android.widget.EditText;
import android.text.InputType;

import com.mivovex.vpn.PingSettingsActivity;

import kotlin.jvm.internal.Intrinsics;
import app.collections.ArrayUtils;
import app.core.UnitValue;
import app.serverlist.AppPreferences;

public final class PingSettingsDialogProvider implements app.support.ObjectSupplier {

    public final int kind;

    /**
     * Supplies both the prefs and the context for every dialog built here.
     */
    public final PingSettingsActivity activity;

    public PingSettingsDialogProvider(PingSettingsActivity pingSettingsActivity, int kind) {
        this.kind = kind;
        this.activity = pingSettingsActivity;
    }

    @Override
    public final Object get() {
        UnitValue unitValue = UnitValue.INSTANCE;
        PingSettingsActivity pingActivity = this.activity;
        switch (this.kind) {
            case 0: {

                // Stored values for each choice, paired by index with the titles below.
                String[] values = new String[] {
                    "proxy_get",
                    "proxy_head",
                    "tcp",
                    "icmp"
                };

                // Display titles in the same order as the values; the listener receives the
                // values, not these titles.
                String[] titles = new String[] { "via Proxy GET", "via Proxy HEAD", "TCP", "ICMP" };
                AlertDialog.Builder pingMethodBuilder = new AlertDialog.Builder(pingActivity);
                AppPreferences prefs = pingActivity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // Finds the saved method among the values. A saved value that is not listed gives
                // -1, and the first item is preselected instead.
                int methodIndex = ArrayUtils.indexOf(values, prefs.getPingMethod());
                // Kind 2 makes the listener write ping_method; the other dialogs pass 1 for mode
                // and 0 for sort.
                pingMethodBuilder.setSingleChoiceItems(titles, methodIndex >= 0 ? methodIndex : 0, new PingChoiceListener(pingActivity, values, 2)).show();
                break;
            }
            case 1: {

                String[] values = new String[] {
                    "default",
                    "double",
                    "keepalive"
                };

                String[] titles = new String[] { "Default", "Double", "KeepAlive" };
                AlertDialog.Builder modeBuilder = new AlertDialog.Builder(pingActivity);
                AppPreferences prefs = pingActivity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                int modeIndex = ArrayUtils.indexOf(values, prefs.getPingMode());
                modeBuilder.setSingleChoiceItems(titles, modeIndex >= 0 ? modeIndex : 0, new PingChoiceListener(pingActivity, values, 1)).show();
                break;
            }
            case 2: {

                EditText editText = new EditText(pingActivity);
                // The URI text variation gives a keyboard suited to typing an address.
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                AppPreferences prefs = pingActivity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                editText.setText(prefs.getPingTestUrl());
                // Puts the cursor at the end of the prefilled URL; e.g. after the 20th character
                // of a 20-character address.
                editText.setSelection(editText.getText().length());

                final String title = "URL-тест";
                // Only OK saves, through DialogClickListener. The negative button has no listener
                // and just closes the dialog.
                new android.app.AlertDialog.Builder(pingActivity).setTitle(title).setView(editText).setPositiveButton("OK", new DialogClickListener(pingActivity, editText)).setNegativeButton(pingActivity.getString(2131623993), null).show();
                break;
            }
            default: {

                String[] values = new String[] {
                    "none",
                    "time",
                    "status"
                };

                // Sort titles come from string resources, in the same order as none, time and
                // status.
                String[] titles = new String[] {
                    pingActivity.getString(2131624173),
                    pingActivity.getString(2131624175),
                    pingActivity.getString(2131624174)
                };

                AlertDialog.Builder sortBuilder = new AlertDialog.Builder(pingActivity);
                AppPreferences prefs = pingActivity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // Index 0, meaning none, is preselected when the saved sort is not listed.
                int sortIndex = ArrayUtils.indexOf(values, prefs.getPingSort());
                sortBuilder.setSingleChoiceItems(titles, sortIndex >= 0 ? sortIndex : 0, new PingChoiceListener(pingActivity, values, 0)).show();
                break;
            }

        }

        // The dialog is already showing by now; the returned unit carries no data.
        return unitValue;
    }
}
