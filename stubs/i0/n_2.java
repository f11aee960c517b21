// Stand-in for okhttp3.Request.Builder with R8's names (j = url, i = method, h = header, e = build).
package i0;

import okhttp3.Request;
import okhttp3.RequestBody;

public class n_2 extends Request.Builder {
    public void j(String url) {
        url(url);
    }

    public void i(String method, RequestBody body) {
        method(method, body);
    }

    public void h(String name, String value) {
        header(name, value);
    }

    public Request e() {
        return build();
    }
}
