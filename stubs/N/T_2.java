// Stand-in for androidx.recyclerview.widget.RecyclerView.LayoutManager under the renamed name the decompiled code uses (v = getChildCount, E = getPosition).
package N;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class T_2 extends RecyclerView.LayoutManager {
    public final int v() {
        return getChildCount();
    }

    public static int E(View view) {
        return ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
    }
}
