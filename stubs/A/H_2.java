// Stand-in for androidx.core.view.ViewCompat under the renamed name the decompiled code uses (h = setElevation, e = getElevation).
package A;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class H_2 {
    public static void h(View view, float elevation) {
        ViewCompat.setElevation(view, elevation);
    }

    public static float e(View view) {
        return ViewCompat.getElevation(view);
    }
}
