/*
 * Carries one code and payload from AssetLoader.dispatch to the owner's listener, so delivery runs
 * on whichever thread the loader's executor chooses.
 */
package app.loader;

import java.io.Serializable;

public final class DeliverRunnable implements Runnable {
    public final Serializable payload;
    public final AssetLoader owner;
    public final int code;

    public DeliverRunnable(AssetLoader owner, int code, Serializable payload) {
        this.owner = owner;
        this.code = code;
        this.payload = payload;
    }

    @Override
    public final void run() {
        owner.listener.onResult(code, payload);
    }
}
