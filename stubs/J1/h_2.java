// Stand-in for okhttp3.internal.connection.RealCall (c = execute).
package J1;

import E1.w_2;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class h_2 {
    private final Call call;

    public h_2(OkHttpClient client, Request request) {
        call = client.newCall(request);
    }

    public w_2 c() throws IOException {
        return new w_2(call.execute());
    }
}
