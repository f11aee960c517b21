// Stand-in for okhttp3.OkHttpClient built from an E1.r (timeouts in milliseconds).
package E1;

import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;

public class s_2 extends OkHttpClient {
    public s_2(r config) {
        super(builder(config));
    }

    private static OkHttpClient.Builder builder(r config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.w, TimeUnit.MILLISECONDS)
                .readTimeout(config.x, TimeUnit.MILLISECONDS)
                .writeTimeout(config.y, TimeUnit.MILLISECONDS)
                .callTimeout(config.v, TimeUnit.MILLISECONDS)
                .followRedirects(config.h)
                .followSslRedirects(config.i);
        builder.interceptors().addAll(config.c);
        // The chain cleaner (u) follows from the trust manager, as sslSocketFactory derives it.
        if (config.o != null) builder.sslSocketFactory(config.o, config.p);
        if (config.s != null) builder.hostnameVerifier(config.s);
        return builder;
    }
}
