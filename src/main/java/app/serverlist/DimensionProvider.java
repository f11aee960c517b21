/*
 * Supplies a row-reveal distance in pixels: index 0 gives 52dp, 1 gives 104dp and any other index
 * 156dp, each scaled by the owning adapter's dp at the moment invoke runs.
 */
package app.serverlist;

import kotlin.jvm.functions.Function0;

public final class DimensionProvider implements Function0 {
    public final int index;
    public final ServerAdapter owner;

    public DimensionProvider(ServerAdapter owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        int value;
        switch (this.index) {
            case 0:
                value = 52;
                break;
            case 1:
                value = 104;
                break;
            default:
                value = 156;
                break;
        }
        return Float.valueOf(this.owner.dp(value));
    }
}
