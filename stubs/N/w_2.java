// Stand-in for androidx.recyclerview.widget.ItemTouchHelper.Callback under the renamed name the decompiled code uses (d = clearView, e = onChildDraw).
package N;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public abstract class w_2 extends ItemTouchHelper.Callback {
    // Callback's own cached scroll speed, which the merged constructor of SwipeCallback sets to -1.
    public int a;

    public abstract void d(l0_2 recyclerView, k0_2 viewHolder);

    public abstract void e(Canvas canvas, l0_2 recyclerView, k0_2 viewHolder, float dX, float dY,
            int actionState, boolean isCurrentlyActive);

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        d((l0_2) recyclerView, (k0_2) viewHolder);
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        e(canvas, (l0_2) recyclerView, (k0_2) viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    // The first commit's SwipeCallback has no flags or swipe handling: rows swipe sideways, never
    // complete a swipe, and d settles every gesture.
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return Float.MAX_VALUE;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return Float.MAX_VALUE;
    }
}
