// Stand-in for the interceptor object R8 left as F1.a_2.a (its library is not a dependency): passes requests through.
package F1;

import okhttp3.Interceptor;

public final class a_2 {
    public static final Interceptor a = chain -> chain.proceed(chain.request());
}
