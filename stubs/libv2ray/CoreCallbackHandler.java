// Stand-in for libv2ray's callback interface (see Libv2ray): the core reports its start, stop and status.
package libv2ray;

public interface CoreCallbackHandler {
    long startup();

    long shutdown();

    long onEmitStatus(long status, String message);
}
