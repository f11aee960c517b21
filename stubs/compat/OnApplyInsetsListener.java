// Stand-in for androidx.core.view.OnApplyWindowInsetsListener under the renamed name the decompiled code uses.
package compat;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public interface OnApplyInsetsListener extends OnApplyWindowInsetsListener {
    WindowInsetsHolder onApplyInsets(View view, WindowInsetsHolder insets);

    @Override
    default WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return onApplyInsets(view, new WindowInsetsHolder(insets)).insets;
    }
}
