// Stand-in for androidx.recyclerview.widget.RecyclerView.State under the renamed name the decompiled code uses (b = getItemCount).
package N;

import androidx.recyclerview.widget.RecyclerView;

public class g0_2 extends RecyclerView.State {
    public final int b() {
        return getItemCount();
    }
}
