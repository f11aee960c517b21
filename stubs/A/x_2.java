// Stand-in for androidx.core.view.OnApplyWindowInsetsListener under the renamed name the decompiled code uses (b = onApplyWindowInsets).
package A;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public interface x_2 extends OnApplyWindowInsetsListener {
    h0_2 b(View view, h0_2 insets);

    @Override
    default WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return b(view, new h0_2(insets)).insets;
    }
}
