// Stand-in for okio's OutputStreamSink and AsyncTimeout.sink(), which R8 merged into one class.
package S1;

import java.io.IOException;
import java.io.OutputStream;
import okio.ForwardingSink;
import okio.Okio;

public final class c_2 extends ForwardingSink {
    public c_2(OutputStream out, v_2 timeout) {
        super(Okio.sink(out));
    }

    // Okio.sink(socket) is the whole chain: the socket's stream guarded by its timeout.
    public c_2(v_2 timeout, c_2 sink) throws IOException {
        super(Okio.sink(timeout.socket));
    }
}
