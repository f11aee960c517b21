// Stand-in for okhttp3.internal.platform.Platform.Companion (a = the platform, b = buildCertificateChainCleaner).
package N1;

import javax.net.ssl.X509TrustManager;
import okhttp3.internal.platform.Platform;
import okhttp3.internal.tls.CertificateChainCleaner;

public final class n_2 {
    public static final n_2 a = new n_2();

    public CertificateChainCleaner b(X509TrustManager trustManager) {
        return Platform.Companion.get().buildCertificateChainCleaner(trustManager);
    }
}
