// Stand-in for androidx.recyclerview.widget.OrientationHelper under the renamed name the decompiled code uses.
package N;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;

public final class G_2 {
    private final OrientationHelper helper;

    public G_2(OrientationHelper helper) {
        this.helper = helper;
    }

    public int b(View view) {
        return helper.getDecoratedEnd(view);
    }

    public int e(View view) {
        return helper.getDecoratedStart(view);
    }

    public int k() {
        return helper.getStartAfterPadding();
    }

    public int l() {
        return helper.getTotalSpace();
    }
}
