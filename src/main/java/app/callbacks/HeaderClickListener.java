package app.callbacks;

import android.view.View;

import com.mivovex.vpn.ServerListActivity;

/**
 * Единственный {@link android.view.View.OnClickListener} для обеих
 * кнопок шапки {@code ServerListActivity}.
 *
 * Режимы:
 *   mode == BACK        — «назад» в шапке (finish).
 *   mode == PING_ALL     — «пинг всех серверов» (startPingTests).
 */
public final class HeaderClickListener implements View.OnClickListener {
    public static final int BACK     = 0;
    public static final int PING_ALL = 1;

    private final int mode;
    private final ServerListActivity activity;

    public HeaderClickListener(ServerListActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override public void onClick(View view) {
        switch (mode) {
            // Only BACK finishes the screen.
            case BACK:
                activity.finish();
                return;
            // Every other mode value, not just PING_ALL, starts the ping tests.
            default:
                activity.startPingTests();
                return;
        }
    }
}
