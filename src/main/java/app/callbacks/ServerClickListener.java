/*
 * Click listener for a server list row, with two behaviours chosen by kind. Kind 0 forwards a
 * MainActivity, a String and a ServerProfile, together with the view, to
 * MainActivity.handleServerRowClick. Any other kind reads a ServerViewHolder from an ObjectRef. If
 * the row's content frame sits at translation zero, the server at that adapter position goes to
 * the adapter's select action; otherwise the row is collapsed.
 */
package app.callbacks;

import android.view.View;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.jvm.internal.Intrinsics;
import app.serverlist.ServerAdapter;
import app.serverlist.ServerViewHolder;
import com.mivovex.vpn.MainActivity;
import com.mivovex.vpn.data.ServerProfile;

public final class ServerClickListener implements View.OnClickListener {

    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public ServerClickListener(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ServerProfile profile = (ServerProfile) this.third;
                MainActivity.handleServerRowClick((MainActivity) this.first, (String) this.second, profile, view);
                return;
            default:
                ObjectRef holder = (ObjectRef) this.first;
                Object obj = holder.element;
                // A null holder falls through to the uninitialized-property throw at the end of
                // this case.
                if (obj != null) {
                    int currentPosition = ((ServerViewHolder) obj).getAdapterPosition();
                    // -1 means the holder has no adapter position, so the tap is ignored.
                    if (currentPosition != -1) {
                        // a closed row selects the server, an open one is collapsed first
                        if (((FrameLayout) this.second).getTranslationX() == 0.0f) {
                            ServerAdapter adapter = (ServerAdapter) this.third;
                            // The position indexes servers directly, so that list must match the
                            // adapter's current rows.
                            adapter.selectAction.apply(adapter.servers.get(currentPosition));
                            return;
                        }
                        Object obj2 = holder.element;
                        if (obj2 != null) {
                            ((ServerViewHolder) obj2).collapse();
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("holder");
                            throw null;
                        }
                    }
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("holder");
                throw null;
        }
    }
}
