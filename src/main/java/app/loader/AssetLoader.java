/*
 * Holds what is needed to read an app asset and report back through a LoadCallback. The
 * constructor picks a key byte array by the running API level. openAsset opens a named asset as a
 * stream and reports compressed assets to the listener. dispatch wraps a result code and payload
 * in a DeliverRunnable and gives it to the executor, which then calls the listener's onResult.
 */
package app.loader;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetLoader {
    public final LoadCallback listener;
    /**
     * Null unless the device runs API 29 to 34; see the constructor.
     */
    public final byte[] keyBytes;
    public final File file;
    public final Executor executor;
    public AssetEntry[] entries;
    public boolean loaded;
    public final String assetName;
    public byte[] bytes;

    public AssetLoader(AssetManager am, Executor executor, LoadCallback listener, String assetName, File file) {
        byte[] key = null;
        this.loaded = false;
        this.executor = executor;
        this.listener = listener;
        this.assetName = assetName;
        this.file = file;
        int apiLevel = Build.VERSION.SDK_INT;
        // API levels above 34 and all levels below 29 (the switch default) leave the key null.
        // Levels 29–30 share one key and 31–34 share another; for example, API 33 gets KEY_API_31.
        if (apiLevel > 34) {
            key = null;
        } else {
            switch (apiLevel) {
                case 29:
                case 30:
                    key = AssetKeys.KEY_API_29;
                    break;
                case 31:
                case 32:
                case 33:
                case 34:
                    key = AssetKeys.KEY_API_31;
                    break;
                default:
                    break;
            }
        }
        this.keyBytes = key;
    }

    /**
     * AssetManager.openFd only works for assets stored uncompressed. A FileNotFoundException whose
     * message mentions "compressed" alerts the listener, and any other not-found returns null
     * silently. Other IOExceptions propagate to the caller.
     */
    public final FileInputStream openAsset(AssetManager am, String name) throws IOException {
        try {
            return am.openFd(name).createInputStream();
        } catch (FileNotFoundException ex) {
            String msg = ex.getMessage();
            if (msg == null || !msg.contains("compressed")) {
                return null;
            }
            listener.onCompressedAsset();
            return null;
        }
    }

    /**
     * The thread that onResult runs on depends on the executor: an ExecutorSwitch in mode 0
     * delivers inline on the caller's thread, and any other mode delivers on the I/O pool.
     */
    public final void dispatch(int code, Serializable payload) {
        executor.execute(new DeliverRunnable(this, code, payload));
    }

}
