// Stand-in for libv2ray's core controller (see Libv2ray). startLoop reads the config's "socks"
// inbounds (port, and password accounts if any), listens on 127.0.0.1 at each port before it
// returns, and relays every SOCKS5 CONNECT directly to its destination until stopLoop. It speaks
// no proxy protocol, but before each relay it opens (and closes) a TCP connection to the "proxy"
// outbound's server, and refuses the request (reply 5) when that fails, so a dead server fails as
// it would through the real core. The TUN descriptor is not read: a device's TUN does not exist here.
package libv2ray;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CoreController {
    private final CoreCallbackHandler handler;
    private final List<ServerSocket> listeners = new ArrayList<>();
    private final AtomicLong uplink = new AtomicLong();
    private final AtomicLong downlink = new AtomicLong();
    // The "proxy" outbound's server, or null when the config has none.
    private String proxyHost;
    private int proxyPort;

    CoreController(CoreCallbackHandler handler) {
        this.handler = handler;
    }

    public synchronized void startLoop(String config, int tunFd) throws Exception {
        JSONObject root = new JSONObject(config);
        findProxyServer(root.optJSONArray("outbounds"));
        JSONArray inbounds = root.optJSONArray("inbounds");
        for (int i = 0; inbounds != null && i < inbounds.length(); i++) {
            JSONObject inbound = inbounds.getJSONObject(i);
            // Inbounds of any protocol other than socks are skipped here, whereas the Xray core
            // serves every inbound in the config.
            if (!"socks".equals(inbound.optString("protocol"))) continue;
            Map<String, String> accounts = new HashMap<>();
            JSONObject settings = inbound.optJSONObject("settings");
            JSONArray users = settings == null ? null : settings.optJSONArray("accounts");
            for (int u = 0; users != null && u < users.length(); u++) {
                accounts.put(users.getJSONObject(u).optString("user"), users.getJSONObject(u).optString("pass"));
            }
            ServerSocket listener = new ServerSocket();
            listener.setReuseAddress(true);
            listeners.add(listener);
            try {
                listener.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), inbound.getInt("port")));
            } catch (IOException busy) {
                for (ServerSocket opened : listeners) opened.close();
                listeners.clear();
                throw busy;
            }
            Thread acceptor = new Thread(() -> {
                while (!listener.isClosed()) {
                    try {
                        Socket client = listener.accept();
                        new Thread(() -> serve(client, accounts)).start();
                    } catch (IOException closed) {
                        return;
                    }
                }
            }, "core-socks");
            acceptor.setDaemon(true);
            acceptor.start();
        }
        if (listeners.isEmpty()) {
            throw new IllegalArgumentException("config has no socks inbound");
        }
        handler.startup();
    }

    public synchronized void stopLoop() throws IOException {
        if (listeners.isEmpty()) return;
        for (ServerSocket listener : listeners) {
            listener.close();
        }
        listeners.clear();
        handler.shutdown();
    }

    // The server is settings' address and port, or the first of its vnext or servers, or the
    // first peer's endpoint ("host:port").
    private void findProxyServer(JSONArray outbounds) throws Exception {
        proxyHost = null;
        for (int i = 0; outbounds != null && i < outbounds.length(); i++) {
            JSONObject settings = outbounds.getJSONObject(i).optJSONObject("settings");
            if (!"proxy".equals(outbounds.getJSONObject(i).optString("tag")) || settings == null) continue;
            JSONArray peers = settings.optJSONArray("peers");
            JSONArray servers = settings.has("vnext") ? settings.optJSONArray("vnext") : settings.optJSONArray("servers");
            if (peers != null && peers.length() > 0) {
                String endpoint = peers.getJSONObject(0).optString("endpoint");
                proxyHost = endpoint.substring(0, endpoint.lastIndexOf(':')).replaceAll("[\\[\\]]", "");
                proxyPort = Integer.parseInt(endpoint.substring(endpoint.lastIndexOf(':') + 1));
                return;
            }
            JSONObject server = servers != null && servers.length() > 0 ? servers.getJSONObject(0) : settings;
            proxyHost = server.optString("address", null);
            proxyPort = server.optInt("port");
            return;
        }
    }

    // The relayed byte counts, in the core's stats-text form.
    public String queryStats() {
        return "outbound>>>proxy>>>traffic>>>uplink: " + uplink.get()
                + "\noutbound>>>proxy>>>traffic>>>downlink: " + downlink.get();
    }

    private void serve(Socket client, Map<String, String> accounts) {
        try (Socket c = client) {
            DataInputStream in = new DataInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            if (in.readUnsignedByte() != 5) return;
            byte[] methods = new byte[in.readUnsignedByte()];
            in.readFully(methods);
            // The methods the client offered are read but never checked, so a client that did not
            // offer username/password auth still gets method 2 when accounts exist.
            if (accounts.isEmpty()) {
                out.write(new byte[]{5, 0});
            } else {
                out.write(new byte[]{5, 2});
                in.readUnsignedByte();
                String user = readString(in);
                String pass = readString(in);
                boolean ok = pass.equals(accounts.get(user));
                out.write(new byte[]{1, (byte) (ok ? 0 : 1)});
                if (!ok) return;
            }
            in.readUnsignedByte();
            int command = in.readUnsignedByte();
            in.readUnsignedByte();
            int type = in.readUnsignedByte();
            InetAddress address = null;
            String host = null;
            if (type == 3) {
                host = readString(in);
            } else {
                byte[] raw = new byte[type == 4 ? 16 : 4];
                in.readFully(raw);
                address = InetAddress.getByAddress(raw);
            }
            int port = in.readUnsignedShort();
            // Only CONNECT (command 1) is relayed, and UDP ASSOCIATE gets reply 7 (command not
            // supported) even when the inbound enables udp, which the Xray core would serve.
            if (command != 1) {
                out.write(new byte[]{5, 7, 0, 1, 0, 0, 0, 0, 0, 0});
                return;
            }
            Socket remote;
            try {
                if (proxyHost != null) new Socket(proxyHost, proxyPort).close();
                remote = address != null ? new Socket(address, port) : new Socket(host, port);
            } catch (IOException unreachable) {
                out.write(new byte[]{5, 5, 0, 1, 0, 0, 0, 0, 0, 0});
                return;
            }
            try (Socket r = remote) {
                out.write(new byte[]{5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
                Thread upstream = new Thread(() -> pipe(in, r, uplink));
                upstream.start();
                pipe(r.getInputStream(), c, downlink);
                upstream.join();
            }
        } catch (IOException | InterruptedException ignored) {
            // The client went away.
        }
    }

    private static String readString(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readUnsignedByte()];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void pipe(InputStream from, Socket to, AtomicLong counter) {
        byte[] buffer = new byte[16384];
        try {
            for (int n; (n = from.read(buffer)) > 0; ) {
                to.getOutputStream().write(buffer, 0, n);
                counter.addAndGet(n);
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
            // Either side closed.
        }
    }
}
