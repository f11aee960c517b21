// Stand-in for androidx.recyclerview.widget.RecyclerView.LayoutParams under the renamed name the decompiled code uses.
package N;

import androidx.recyclerview.widget.RecyclerView;

public class U_2 extends RecyclerView.LayoutParams {
    public U_2(int width, int height) {
        super(width, height);
    }
}
