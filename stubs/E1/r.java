// Stand-in for okhttp3.OkHttpClient.Builder with R8's field names; E1.s_2 builds the real client from them.
package E1;

import java.util.ArrayList;
import java.util.List;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;
import okhttp3.Interceptor;
import okhttp3.internal.connection.RouteDatabase;
import okhttp3.internal.tls.CertificateChainCleaner;

public class r {
    public int w = 10_000;
    public int x = 10_000;
    public int y = 10_000;
    public int v;
    public boolean h = true;
    public boolean i = true;
    public final List<Interceptor> c = new ArrayList<>();
    public SSLSocketFactory o;
    public X509TrustManager p;
    public CertificateChainCleaner u;
    public HostnameVerifier s;
    public RouteDatabase A;
}
