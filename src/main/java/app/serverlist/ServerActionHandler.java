/*
 * Runs one of the row actions behind a server row's revealed buttons: index 0 goes to pingAction,
 * 1 to copyUrlAction, 2 to qrAction, 3 to jsonAction and any other index to deleteAction. Each
 * branch resolves the row's current adapter position through the shared holder reference,
 * collapses the row, hands the server at that position to the matching adapter callback and
 * returns Unit.
 */
package app.serverlist;

import com.mivovex.vpn.data.ServerProfile;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ServerActionHandler implements Function0 {
    /**
     * Values 0 to 3 select a specific callback; every other value, including the 4 the adapter
     * builds for its delete button, falls to the default branch.
     */
    public final int index;
    /**
     * ServerAdapter.onCreateViewHolder fills this only after the handlers are built. Invoking a handler before then
     * throws the uninitialized-property exception.
     */
    public final Ref.ObjectRef holder;
    /**
     * Supplies both the server list and the callbacks; the position indexes adapter.servers
     * directly.
     */
    public final ServerAdapter adapter;

    public ServerActionHandler(Ref.ObjectRef holder, ServerAdapter adapter, int index) {
        this.index = index;
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final Object invoke() {
        // The position is read at click time rather than captured at creation, because a recycled
        // holder is rebound to different rows.
        switch (this.index) {
            case 0: {
                Ref.ObjectRef block = this.holder;
                Object viewHolder = block.element;
                if (viewHolder == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("holder");
                    throw null;
                }
                int position = ((ServerViewHolder) viewHolder).getAbsoluteAdapterPosition();
                // -1 is RecyclerView.NO_POSITION: the row is being removed or is not yet laid out,
                // so the click is dropped without collapsing.
                if (position == -1) return Unit.INSTANCE;

                Object viewHolder2 = block.element;
                if (viewHolder2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("holder");
                    throw null;
                }
                ((ServerViewHolder) viewHolder2).collapse();
                // Collapsing before the callback clears the adapter's open and swipe state for
                // this row, so a rebind triggered by the callback draws the row closed.
                ServerAdapter adapter = this.adapter;
                adapter.pingAction.invoke(adapter.servers.get(position));
                return Unit.INSTANCE;
            }
            case 1: {
                Ref.ObjectRef block = this.holder;
                Object viewHolder = block.element;
                if (viewHolder == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("holder");
                    throw null;
                }
                int position = ((ServerViewHolder) viewHolder).getAbsoluteAdapterPosition();
                if (position == -1) return Unit.INSTANCE;

                ServerAdapter adapter = this.adapter;
                // Cases 1 to 3 fetch the profile before collapsing. collapse touches only adapter
                // positions and the row's views, not servers, so the order does not change which
                // profile is passed.
                ServerProfile profile = (ServerProfile) adapter.servers.get(position);
                Object viewHolder2 = block.element;
                if (viewHolder2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("holder");
                    throw null;
                }
                ((ServerViewHolder) viewHolder2).collapse();
                adapter.copyUrlAction.invoke(profile);
                return Unit.INSTANCE;
            }
            case 2: {
                Ref.ObjectRef block = this.holder;
                Object viewHolder = block.element;
                if (viewHolder == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("holder");
                    throw null;
                }
                int position = ((ServerViewHolder) viewHolder).getAbsoluteAdapterPosition();
                if (position == -1) return Unit.INSTANCE;

                ServerAdapter adapter = this.adapter;
                ServerProfile profile = (ServerProfile) adapter.servers.get(position);
                Object viewHolder2 = block.element;
                if (viewHolder2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("holder");
                    throw null;
                }
                ((ServerViewHolder) viewHolder2).collapse();
                adapter.qrAction.invoke(profile);
                return Unit.INSTANCE;
            }
            case 3: {
                Ref.ObjectRef block = this.holder;
                Object viewHolder = block.element;
                if (viewHolder == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("holder");
                    throw null;
                }
                int position = ((ServerViewHolder) viewHolder).getAbsoluteAdapterPosition();
                if (position == -1) return Unit.INSTANCE;

                ServerAdapter adapter = this.adapter;
                ServerProfile profile = (ServerProfile) adapter.servers.get(position);
                Object viewHolder2 = block.element;
                if (viewHolder2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("holder");
                    throw null;
                }
                ((ServerViewHolder) viewHolder2).collapse();
                adapter.jsonAction.invoke(profile);
                return Unit.INSTANCE;
            }
            default: {
                Ref.ObjectRef block = this.holder;
                Object viewHolder = block.element;
                if (viewHolder == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("holder");
                    throw null;
                }
                int position = ((ServerViewHolder) viewHolder).getAbsoluteAdapterPosition();
                if (position == -1) return Unit.INSTANCE;

                Object viewHolder2 = block.element;
                if (viewHolder2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("holder");
                    throw null;
                }
                ((ServerViewHolder) viewHolder2).collapse();
                ServerAdapter adapter = this.adapter;
                // Deletion happens only through the callback; the handler neither removes the item
                // nor notifies the adapter.
                adapter.deleteAction.invoke(adapter.servers.get(position));
                return Unit.INSTANCE;
            }
        }
    }
}
