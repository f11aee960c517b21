/*
 * Builds a user-agent settings screen in code: a header with a back arrow and title, one tappable
 * row showing the stored user-agent preset, and a hint below. The row and the back arrow each get
 * a RoutingClickListener bound to this activity, with indices 0 and 1. The value view is kept in a
 * field, while every other view stays local. The root's window insets are handled by an
 * InsetsPaddingListener built from the root's starting padding.
 */
package com.mivovex.vpn;

import androidx.core.view.ViewCompat;

import app.callbacks.RoutingClickListener;
import app.callbacks.ThemedActivity;

import android.widget.TextView;

import app.serverlist.InsetsPaddingListener;
import app.serverlist.AppPreferences;

public final class RoutingActivity extends ThemedActivity {
    public AppPreferences prefs;
    public TextView userAgentView;

    @Override
    public final void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppPreferences(this);

        android.widget.LinearLayout root = new android.widget.LinearLayout(this);
        root.setOrientation(android.widget.LinearLayout.VERTICAL);
        root.setBackgroundColor(getColor(R.color.settings_background));
        // The padding is read before any insets are applied, so the listener receives the layout's
        // own base padding rather than padding that already includes insets.
        int basePadding = root.getPaddingLeft();
        int paddingTop = root.getPaddingTop();
        int paddingRight = root.getPaddingRight();
        int basePaddingBottom = root.getPaddingBottom();
        InsetsPaddingListener sys = new InsetsPaddingListener(basePadding, paddingTop, paddingRight, basePaddingBottom);
        ViewCompat.setOnApplyWindowInsetsListener(root, sys);
        ViewCompat.requestApplyInsets(root);

        String title = getString(R.string.user_agent_title);

        android.widget.LinearLayout header = new android.widget.LinearLayout(this);
        header.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        header.setGravity(android.view.Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(getColor(R.color.settings_background));
        header.setPadding(dpToPx(16), 0, dpToPx(16), 0);

        TextView back = new TextView(this);
        back.setText("‹");
        back.setTextSize(42);
        back.setTextColor(getColor(R.color.settings_text_primary));
        back.setGravity(android.view.Gravity.CENTER);
        back.setOnClickListener(new RoutingClickListener(this, 1));
        header.addView(back, new android.widget.LinearLayout.LayoutParams(dpToPx(48), dpToPx(56)));

        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(22);
        titleView.setTextColor(getColor(R.color.settings_text_primary));
        titleView.setTypeface(titleView.getTypeface(), android.graphics.Typeface.BOLD);
        titleView.setGravity(android.view.Gravity.CENTER_VERTICAL);
        // Width 0 with weight 1 lets the title take whatever width the 48dp back arrow leaves.
        header.addView(titleView, new android.widget.LinearLayout.LayoutParams(0, dpToPx(56), 1));
        root.addView(header);

        android.widget.LinearLayout row = new android.widget.LinearLayout(this);
        row.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        row.setGravity(android.view.Gravity.CENTER_VERTICAL);
        row.setPadding(dpToPx(24), 0, dpToPx(18), 0);
        row.setBackgroundColor(getColor(R.color.settings_card));

        TextView label = new TextView(this);
        label.setText("User-Agent");
        label.setTextSize(17);
        label.setTextColor(getColor(R.color.settings_text_primary));
        // The label takes the remaining width, while the value keeps a fixed 180dp box aligned to
        // its end.
        row.addView(label, new android.widget.LinearLayout.LayoutParams(0, dpToPx(58), 1));

        userAgentView = new TextView(this);
        // Shows the raw stored preset key, not a translated label; chrome-android is used when
        // nothing is stored, and is repeated after the call because getString's return type allows
        // null.
        String userAgent = prefs.sharedPreferences.getString("user_agent_preset", "chrome-android");
        userAgentView.setText(userAgent != null ? userAgent : "chrome-android");
        userAgentView.setTextSize(16);
        userAgentView.setTextColor(getColor(R.color.settings_text_primary));
        userAgentView.setGravity(android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.END);
        row.addView(userAgentView, new android.widget.LinearLayout.LayoutParams(dpToPx(180), dpToPx(58)));

        // The whole row is the tap target, not only the value text.
        row.setOnClickListener(new RoutingClickListener(this, 0));
        root.addView(row);

        TextView hint = new TextView(this);
        hint.setText(getString(R.string.user_agent_hint));
        hint.setTextSize(13);
        hint.setTextColor(getColor(R.color.settings_text_secondary));
        hint.setPadding(dpToPx(24), dpToPx(18), dpToPx(24), 0);
        root.addView(hint);

        setContentView(root);
    }

    /**
     * Truncates like any int cast: 16dp at density 2.625 gives exactly 42 px, while fractional
     * results are cut down.
     */
    public final int dpToPx(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public static final int DEFAULT_INDEX = 0b0;
}
