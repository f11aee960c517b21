// Stand-in for okio's SocketAsyncTimeout (package-private there): carries the socket for S1.c_2 / S1.d_2.
package S1;

import java.net.Socket;

public final class v_2 {
    final Socket socket;

    public v_2(Socket socket) {
        this.socket = socket;
    }
}
