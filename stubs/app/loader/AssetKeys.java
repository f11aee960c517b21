// Stand-in for androidx.profileinstaller.ProfileVersion's keys and ProfileInstaller.EMPTY_DIAGNOSTICS (package-private / private there) under the renamed name the decompiled code uses.
package app.loader;

import androidx.profileinstaller.ProfileInstaller;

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
}
