// Stand-in for androidx.profileinstaller.ProfileInstaller / ProfileVersion (package-private members) under the renamed name the decompiled code uses.
package app.loader;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

import java.util.concurrent.Executor;

public final class AssetKeys {
    public static final byte[] KEY_API_29 = {'0', '1', '0', 0};
    public static final byte[] KEY_API_31 = {'0', '1', '5', 0};
    public static final ProfileInstaller.DiagnosticsCallback DEFAULT_CALLBACK = new ProfileInstaller.DiagnosticsCallback() {
        @Override
        public void onDiagnosticReceived(int code, Object data) {
        }

        @Override
        public void onResultReceived(int code, Object data) {
        }
    };

    // The public writeProfile is the forceWriteProfile == false case; the code passes only false.
    public static void load(Context context, Executor executor, ProfileInstaller.DiagnosticsCallback callback, boolean forceWriteProfile) {
        ProfileInstaller.writeProfile(context, executor, callback);
    }
}
