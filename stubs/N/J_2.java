// Stand-in for androidx.recyclerview.widget.RecyclerView.Adapter under the renamed name the decompiled code uses (a = onCreateViewHolder).
package N;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class J_2 extends RecyclerView.Adapter<k0_2> {
    public abstract k0_2 a(ViewGroup parent);

    @Override
    public k0_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return a(parent);
    }

    // The first commit's ServerAdapter has no binding or item count; these keep it a concrete, empty adapter.
    @Override
    public void onBindViewHolder(k0_2 holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
