// Stand-in for androidx.recyclerview.widget.RecyclerView.ViewHolder under the renamed name the decompiled code uses (a = itemView, c = adapter position).
package N;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class k0_2 extends RecyclerView.ViewHolder {
    public final View a;

    public k0_2(View itemView) {
        super(itemView);
        a = itemView;
    }

    public final int c() {
        return getAbsoluteAdapterPosition();
    }
}
