/*
 * Receives AssetLoader's compressed-asset notice and the coded results it dispatches.
 */
package app.loader;

import java.io.Serializable;

public interface LoadCallback {
    void onCompressedAsset();

    void onResult(int code, Serializable payload);
}
