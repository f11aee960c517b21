/*
 * Dispatches view clicks for several screens by a mode number. The target and payload types depend
 * on the mode: a language pick, a main-screen server row, the per-app proxy mode, an ALPN chooser,
 * server selection from a list, a hotkey info dialog, or adapter row clicks. Most branches write
 * one preference or repository value and then refresh a label, finish the activity or open a
 * dialog. The casts are unchecked, so a listener built with the wrong target or payload for its
 * mode throws ClassCastException on click.
 */
package app.callbacks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.content.Context;

import app.serverlist.AppPreferences;
import app.serverlist.LocaleManager;
import app.serverlist.ServerAdapter;
import app.serverlist.ServerViewHolder;
import collections.ListFactory;
import collections.ListUtils;
import com.mivovex.vpn.LanguageActivity;
import com.mivovex.vpn.MainActivity;
import com.mivovex.vpn.PerAppProxyActivity;
import com.mivovex.vpn.ProfileActivity;
import com.mivovex.vpn.R;
import com.mivovex.vpn.ServerListActivity;
import com.mivovex.vpn.SettingsActivity;
import com.mivovex.vpn.data.ServerProfile;
import com.mivovex.vpn.subscription.SubscriptionRepository;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.List;

public final class GenericClickListener implements android.view.View.OnClickListener {
    /**
     * Chooses the onClick branch; values above 5 take the default branch, which expects an
     * ObjectRef target and a ServerAdapter payload.
     */
    public final int mode;
    public final Object target;
    public final Object payload;

    public GenericClickListener(Object target, int mode, Object payload) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onClick(View mod) {
        Object target = this.target;
        Object payload = this.payload;

        switch (mode) {
            case 0: { // Language selection
                LanguageActivity activity = (LanguageActivity) target;
                String lang = (String) payload;
                Intrinsics.checkNotNullParameter(lang, "code");
                // A code missing from LocaleManager.LANGUAGES is stored as "auto", while a listed
                // code is kept as it is.
                if (!LocaleManager.LANGUAGES.contains(lang)) lang = null;
                String newLang = lang != null ? lang : "auto";

                activity.getSharedPreferences("mivovex_ui", Context.MODE_PRIVATE)
                        .edit()
                        .putString("language", newLang)
                        .apply();
                // Applied before finishing so the new locale takes effect at once. Activities
                // based on ThemedActivity also recreate on resume when the saved language differs
                // from the one they were created with.
                LocaleManager.applyLanguage(activity);
                activity.finish();
                break;
            }
            case 1: { // Server row click
                MainActivity activity = (MainActivity) target;
                ServerProfile server = (ServerProfile) payload;
                MainActivity.onServerRowClick(activity, server, mod);
                break;
            }
            case 2: { // Per-app proxy mode selection
                PerAppProxyActivity activity = (PerAppProxyActivity) target;
                AppPreferences prefs = activity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                String mode = (String) payload;
                Intrinsics.checkNotNullParameter(mode, "value");
                prefs.sharedPreferences.edit().putString("per_app_mode", mode).apply();
                // Set together with the stored mode, so the activity knows the change has not yet
                // been applied to a running proxy.
                activity.needsRestart = true;
                activity.updateModeLabel(mode);
                break;
            }
            case 3: { // ALPN selection dialog
                ProfileActivity activity = (ProfileActivity) target;

                // The empty string is the "no ALPN" choice and is shown with the none label. The
                // other six are fixed protocol lists written as the field text.
                List<String> options = ListFactory.listOf(new String[]{
                        "", "h3", "h2", "http/1.1",
                        "h3,h2,http/1.1", "h3,h2", "h2,http/1.1"
                });
                EditText field = (EditText) payload;

                Editable curText = field.getText();
                String text;
                if (curText != null) {
                    text = curText.toString();
                    // Whitespace around the field text is dropped so stray spaces don't stop a
                    // match against the options; a null editable counts as the empty option.
                    if (text == null) text = null;
                    else text = StringsKt.trim(text).toString();
                } else text = null;

                String current = text == null ? "" : text;

                LinearLayout container = new LinearLayout(activity);
                container.setOrientation(LinearLayout.VERTICAL);
                int pad = activity.dp(8);
                int padV = activity.dp(6);
                container.setPadding(pad, padV, pad, padV);

                // Holder for the dialog, made before the dialog exists so every row's listener can
                // share it; it is filled in once create() returns.
                ObjectRef dialogRef = new ObjectRef();

                for (String option : options) {
                    LinearLayout row = new LinearLayout(activity);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    int rowPadH = activity.dp(14);
                    row.setPadding(rowPadH, 0, activity.dp(12), 0);
                    row.setClickable(true);
                    row.setFocusable(true);

                    TextView label = new TextView(activity);
                    label.setText(StringsKt.isBlank(option) ? activity.getString(R.string.none) : option);
                    label.setTextSize(15f);
                    label.setTextColor(activity.getColor(2131034228));
                    label.setGravity(Gravity.CENTER_VERTICAL);

                    TextView checkMark = new TextView(activity);
                    // Ticks only the option equal to the current text. For example, a field
                    // holding " h2 " trims to h2 and ticks that row, while text matching no option
                    // ticks none.
                    checkMark.setText(option.equals(current) ? "\u2713" : "");
                    checkMark.setTextSize(20f);
                    checkMark.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                    checkMark.setTextColor(activity.getColor(2131034137));
                    checkMark.setGravity(Gravity.CENTER);

                    row.addView(label, new LinearLayout.LayoutParams(0, activity.dp(50), 1f));
                    row.addView(checkMark, new LinearLayout.LayoutParams(activity.dp(34), activity.dp(50)));

                    // Each row's listener gets its own option string, the field to write into, and
                    // the shared dialog holder.
                    row.setOnClickListener(new ProfileFieldClickListener(field, option, activity, dialogRef));
                    container.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.dp(50)));

                    // Skips the divider after the final option; the options are distinct, so
                    // comparing by value matches only the last row.
                    if (!option.equals(ListUtils.last(options))) {
                        View divider = new View(activity);
                        divider.setBackgroundColor(activity.getColor(2131034151));
                        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.dp(1));
                        dividerParams.setMarginStart(activity.dp(14));
                        container.addView(divider, dividerParams);
                    }
                }

                Dialog dialog = new AlertDialog.Builder(activity)
                        .setTitle("ALPN")
                        .setView(container)
                        .setNegativeButton(R.string.cancel, null)
                        .create();
                // Filled before show(), since a row can be tapped as soon as the dialog appears.
                dialogRef.element = dialog;
                if (dialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                    throw null;
                }
                dialog.show();
                break;
            }
            case 4: { // Server item click
                ServerListActivity activity = (ServerListActivity) target;
                SubscriptionRepository repo = activity.repository;
                if (repo == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("repository");
                    throw null;
                } else {
                    ServerProfile server = (ServerProfile) payload;
                    // The selection is stored by server id. Result -1 is Activity.RESULT_OK, so
                    // the caller learns that a server was chosen.
                    repo.selectServer(server.getId());
                    activity.setResult(-1);
                    activity.finish();
                    break;
                }
            }
            case 5: { // Settings - show info dialog
                SettingsActivity activity = (SettingsActivity) target;
                String hotkey = (String) payload;
                new AlertDialog.Builder(activity)
                        .setTitle("Sirr")
                        .setMessage(activity.getString(R.string.hotkey_copied, hotkey))
                        .setPositiveButton(R.string.ok, null)
                        .show();
                break;
            }
            default: { // Server click with callback
                // The view holder sits in an ObjectRef; if the ref is still empty at click time,
                // an uninitialized-property exception is thrown.
                ObjectRef holderRef = (ObjectRef) target;
                Object holder = holderRef.element;
                if (holder == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("holder");
                    throw null;
                } else {
                    // The position is read at click time, so it matches the adapter's current
                    // list; -1 means the holder has no valid adapter position, and the click is
                    // ignored.
                    int pos = ((ServerViewHolder) holder).getAdapterPosition();
                    if (pos != -1) {
                        Object currentHolder = holderRef.element;
                        if (currentHolder == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("holder");
                            throw null;
                        } else {
                            ((ServerViewHolder) currentHolder).collapse();
                            // The row is collapsed first, then the server at that position goes to
                            // the adapter's click callback.
                            ServerAdapter adapter = (ServerAdapter) payload;
                            adapter.clickAction.invoke(adapter.servers.get(pos));
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
    }
}
