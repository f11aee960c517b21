// Stand-in for androidx.core.view.WindowInsetsCompat under the renamed name the decompiled code uses (a = its Impl).
package A;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

public final class h0_2 {
    public final WindowInsetsCompat insets;
    public final Impl a = new Impl();

    public h0_2(WindowInsetsCompat insets) {
        this.insets = insets;
    }

    // WindowInsetsCompat.Impl: f = getInsets.
    public final class Impl {
        public Sides f(int typeMask) {
            return new Sides(insets.getInsets(typeMask));
        }
    }

    // androidx.core.graphics.Insets: b = top.
    public static final class Sides {
        public final int b;

        Sides(Insets insets) {
            b = insets.top;
        }
    }
}
