// Stand-in for okio's InputStreamSource and AsyncTimeout.source(), which R8 merged into one class (the int picks which).
package S1;

import java.io.IOException;
import java.io.InputStream;
import okio.ForwardingSource;
import okio.Okio;

public final class d_2 extends ForwardingSource {
    public d_2(InputStream in, int kind, v_2 timeout) {
        super(Okio.source(in));
    }

    // Okio.source(socket) is the whole chain: the socket's stream guarded by its timeout.
    public d_2(v_2 timeout, int kind, d_2 source) throws IOException {
        super(Okio.source(timeout.socket));
    }
}
