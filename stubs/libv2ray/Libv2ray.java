// Stand-in for the Xray core's gomobile binding (libv2ray), a Go engine no registry serves.
// It speaks no proxy protocol: it serves the config's SOCKS inbound on 127.0.0.1 and relays each
// request straight to its destination (see CoreController).
package libv2ray;

public abstract class Libv2ray {
    public static CoreController newCoreController(CoreCallbackHandler handler) {
        return new CoreController(handler);
    }
}
