// Stand-in for androidx.core.view.WindowInsetsCompat.Impl under the renamed name the decompiled code uses.
package compat;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsHolder {
    private final WindowInsetsCompat insets;

    InsetsHolder(WindowInsetsCompat insets) {
        this.insets = insets;
    }

    public Insets getInsets(int typeMask) {
        return insets.getInsets(typeMask);
    }
}
