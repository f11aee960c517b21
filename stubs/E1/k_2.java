// Stand-in for okhttp3.Handshake's constructor (TLS version, cipher suite, local certificates, peer certificates).
package E1;

import java.security.cert.Certificate;
import java.util.List;
import kotlin.jvm.functions.Function0;
import okhttp3.CipherSuite;
import okhttp3.Handshake;
import okhttp3.TlsVersion;

public final class k_2 {
    public final Handshake handshake;

    public k_2(TlsVersion tlsVersion, CipherSuite cipherSuite, List<Certificate> localCertificates,
            Function0<List<Certificate>> peerCertificates) {
        handshake = Handshake.get(tlsVersion, cipherSuite, peerCertificates.invoke(), localCertificates);
    }
}
