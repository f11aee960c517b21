// Stand-in for ViewCompat.requestApplyInsets under the renamed name the decompiled code uses.
package insets;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class EdgeToEdgeHelper {
    public static void apply(View view) {
        ViewCompat.requestApplyInsets(view);
    }
}
