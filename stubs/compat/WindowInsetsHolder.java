// Stand-in for androidx.core.view.WindowInsetsCompat under the renamed name the decompiled code uses (impl = its Impl).
package compat;

import androidx.core.view.WindowInsetsCompat;

public final class WindowInsetsHolder {
    public final WindowInsetsCompat insets;
    public final InsetsHolder impl;

    public WindowInsetsHolder(WindowInsetsCompat insets) {
        this.insets = insets;
        impl = new InsetsHolder(insets);
    }
}
