// Stand-in for androidx.core.view.ViewCompat.Api20Impl under the renamed name the decompiled code uses.
package A;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewCompatApi20Impl {
    public static void requestApplyInsets(View view) {
        ViewCompat.requestApplyInsets(view);
    }
}
