/*
 * Holds one server row's views and lets the action handlers close the row. collapse animates the
 * content back to zero over 120 ms, clears the adapter's open and swipe state only where it points
 * at this row, and hides the share buttons. setActionsVisible swaps the two button groups.
 */
package app.serverlist;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ServerViewHolder extends RecyclerView.ViewHolder {
    public final FrameLayout contentLayout;
    public final View divider;
    public final TextView subtitleView;
    public final TextView titleView;
    public final TextView latencyView;
    public final TextView hostView;
    public final LinearLayout mainActions;
    public final LinearLayout shareActions;
    public final ServerAdapter adapter;

    public ServerViewHolder(ServerAdapter adapter, FrameLayout itemView, FrameLayout contentLayout, View divider,
                     TextView titleView, TextView subtitleView, TextView hostView, TextView latencyView,
                     LinearLayout mainActions, LinearLayout shareActions) {
        super(itemView);
        this.adapter = adapter;
        this.contentLayout = contentLayout;
        this.divider = divider;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.hostView = hostView;
        this.latencyView = latencyView;
        this.mainActions = mainActions;
        this.shareActions = shareActions;
    }

    public final void collapse() {
        // Comparing with this row's position leaves another open row untouched.
        int position = getAbsoluteAdapterPosition();
        contentLayout.animate().translationX(0.0f).setDuration(120L).start();
        if (adapter.openPosition == position) {
            adapter.openPosition = -1;
        }
        setActionsVisible(false);
        if (adapter.swipedPosition == position) {
            adapter.swipedPosition = -1;
            adapter.savedOffset = 0.0f;
        }
    }

    public final void setActionsVisible(boolean open) {
        // 8 is GONE and 0 is VISIBLE: open shows the share buttons and hides ping and export, and
        // closed does the reverse.
        mainActions.setVisibility(open ? 8 : 0);
        shareActions.setVisibility(open ? 0 : 8);
    }
}
