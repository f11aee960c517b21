// Stand-in for okhttp3.Response with R8's names (b = request, e = code, a() = body, e() = headers, b(response, name) = header).
package E1;

import java.io.Closeable;
import java.io.IOException;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class w_2 implements Closeable {
    public final Request b;
    public final int e;
    private final Response response;

    public w_2(Response response) {
        this.response = response;
        b = new Request(response.request().url());
        e = response.code();
    }

    public Body a() {
        ResponseBody body = response.body();
        return body == null ? null : new Body(body);
    }

    public net.Headers e() {
        return new net.Headers(response.headers());
    }

    public static String b(w_2 response, String name) {
        return response.response.header(name);
    }

    @Override
    public void close() {
        response.close();
    }

    // okhttp3.Request as R8 left it: b = url.
    public static final class Request {
        public final HttpUrl b;

        Request(HttpUrl url) {
            b = url;
        }
    }

    // okhttp3.ResponseBody as R8 left it: a() = bytes().
    public static final class Body {
        private final ResponseBody body;

        Body(ResponseBody body) {
            this.body = body;
        }

        public byte[] a() throws IOException {
            return body.bytes();
        }
    }
}
