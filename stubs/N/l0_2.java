// Stand-in for androidx.recyclerview.widget.RecyclerView under the renamed name the decompiled code uses.
package N;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class l0_2 extends RecyclerView {
    public l0_2(Context context) {
        super(context);
    }
}
