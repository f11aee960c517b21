/*
 * Pads a view by fixed amounts plus the current status bar height on top, and returns the insets
 * as received.
 */
package app.serverlist;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import kotlin.jvm.internal.Intrinsics;

public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {
    public final int top;
    public final int bottom;
    public final int right;
    public final int left;

    public InsetsPaddingListener(int left, int top, int right, int bottom) {
        // The fields hold the arguments in call order, not by name: top holds left, bottom holds
        // top and left holds bottom, so the padding set below is left, top plus status bar, right,
        // bottom.
        this.top = left;
        this.bottom = top;
        this.right = right;
        this.left = bottom;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Intrinsics.checkNotNullParameter(view, "v");
        // type mask 1 selects the status bar insets
        int statusBarTop = insets.getInsets(1).top;
        view.setPadding(this.top, this.bottom + statusBarTop, this.right, this.left);
        return insets;
    }
}
