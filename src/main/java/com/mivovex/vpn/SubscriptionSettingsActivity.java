/*
 * Builds the subscription settings page: a switch for forbid_duplicate_subscriptions, then a
 * section of defaults held in AppPreferences. Each default switch writes through its setter the
 * moment it is toggled, with no separate save step. The custom title is edited in a dialog whose
 * OK stores the text and updates the row's value text.
 */
package com.mivovex.vpn;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callbacks.ResolveLoader;
import app.callbacks.ThemedActivity;
import app.serverlist.AppPreferences;
import app.support.AppHelpers;

import kotlin.Pair;
import kotlin.Unit;

/**
 * The forbid-duplicates switch (ResolveLoader default kind) and the sub_* values SubscriptionFetcher
 * applies to subscriptions that do not carry their own.
 */
public final class SubscriptionSettingsActivity extends ThemedActivity {
    public AppPreferences prefs;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppPreferences(this);
        Pair root = AppHelpers.makeHeaderPage(this, "Подписки");
        LinearLayout content = (LinearLayout) root.getSecond();
        // Starts from the stored flag, false when absent; changes go to ResolveLoader kind 2 with
        // prefs.
        content.addView(AppHelpers.Companion.makeSwitch(this, "Запретить дубликаты подписок",
                prefs.preferences.getBoolean("forbid_duplicate_subscriptions", false), true, new ResolveLoader(2, prefs)));

        content.addView(AppHelpers.makeSectionHeader(this, "По умолчанию для новых подписок"));
        LinearLayout titleRow = AppHelpers.makeClickableRow(this, "Своё название", titleLabel(), () -> Unit.INSTANCE);
        // The row's second child is handed over as the label to refresh once the title is edited.
        titleRow.setOnClickListener(v -> editTitle((TextView) titleRow.getChildAt(1)));
        content.addView(titleRow);
        // Each lambda returns Unit.INSTANCE because the callback is a Kotlin function type.
        content.addView(AppHelpers.Companion.makeSwitch(this, "Скрывать настройки серверов", prefs.isSubHideServerSettings(), true,
                (Boolean on) -> { prefs.setSubHideServerSettings(on); return Unit.INSTANCE; }));
        content.addView(AppHelpers.Companion.makeSwitch(this, "Разрешить небезопасный TLS", prefs.isSubAllowUnsafe(), true,
                (Boolean on) -> { prefs.setSubAllowUnsafe(on); return Unit.INSTANCE; }));
        content.addView(AppHelpers.Companion.makeSwitch(this, "Отправлять HWID в cookie", prefs.isSubSendHwidCookie(), true,
                (Boolean on) -> { prefs.setSubSendHwidCookie(on); return Unit.INSTANCE; }));
        content.addView(AppHelpers.Companion.makeSwitch(this, "Зашифрованная подписка", prefs.isSubEncrypted(), true,
                (Boolean on) -> { prefs.setSubEncrypted(on); return Unit.INSTANCE; }));
        setContentView((LinearLayout) root.getFirst());
    }

    private String titleLabel() {
        String title = prefs.getSubCustomTitle();
        // An empty title shows the none string instead of a blank value.
        return title.isEmpty() ? getString(R.string.none) : title;
    }

    private void editTitle(TextView label) {
        EditText input = new EditText(this);
        // Starts from the stored title rather than the label, so the none text is never edited as
        // if it were a title.
        input.setText(prefs.getSubCustomTitle());
        new AlertDialog.Builder(this)
                .setTitle("Своё название")
                .setView(input)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Trimmed before storing; whitespace-only input stores "" and the label falls
                    // back to none.
                    prefs.setSubCustomTitle(input.getText().toString().trim());
                    label.setText(titleLabel());
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
