package app.latency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mivovex.vpn.data.ServerProfile;
import com.mivovex.vpn.data.SubscriptionMetadata;
import com.mivovex.vpn.subscription.SubscriptionParser;
import com.mivovex.vpn.subscription.SubscriptionParserTest;

import java.net.ServerSocket;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LatencyTesterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private long ping(String method, int port, String url) {
        context.getSharedPreferences("mivovex_ui", 0).edit().putString("ping_method", method).putString("ping_test_url", url).commit();
        // The link uses security=none, so the profile carries no TLS settings, and the fragment L
        // becomes its name.
        ServerProfile server = SubscriptionParser.parseServerUri("vless://" + SubscriptionParserTest.UUID1 + "@127.0.0.1:" + port + "?security=none#L");
        return LatencyTester.INSTANCE.measureLatency(context, server, new SubscriptionMetadata());
    }

    @Test
    public void tcpPingMeasuresAnOpenPortAndFailsOnAClosedOne() throws Exception {
        int closed;
        // Port 0 makes the OS hand out a free port, so the test never clashes with anything
        // already listening.
        try (ServerSocket listener = new ServerSocket(0)) {
            assertTrue(ping("tcp", listener.getLocalPort(), "http://127.0.0.1/") >= 0);
            // The port is saved while the socket is open; leaving the try block closes the socket,
            // so the same number is then a port with nothing listening.
            closed = listener.getLocalPort();
        }
        assertEquals(-1, ping("tcp", closed, "http://127.0.0.1/"));
    }

    @Test
    public void proxyPingFailsWhenTheTestUrlCannotBeReached() throws Exception {
        int closed;
        try (ServerSocket listener = new ServerSocket(0); ServerSocket server = new ServerSocket(0)) {
            // The listener's port is taken and then freed, so the test URL points at a port nobody
            // answers. The second socket stays open as the server.
            closed = listener.getLocalPort();
            listener.close();
            assertEquals(-1, ping("proxy_get", server.getLocalPort(), "http://127.0.0.1:" + closed + "/generate_204"));
        }
    }

    @Test
    public void proxyPingGoesThroughTheChosenServer() throws Exception {
        try (MockWebServer web = new MockWebServer(); ServerSocket server = new ServerSocket(0)) {
            web.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return new MockResponse().setResponseCode(204);
                }
            });
            // MockWebServer answers every path with 204, so a failure can only come from the route
            // through the server's port.
            String url = web.url("/generate_204").toString();
            assertTrue(ping("proxy_get", server.getLocalPort(), url) >= 0);
            int closed = server.getLocalPort();
            // After this close the same profile targets a dead port, and the ping must fail even
            // though the test URL still answers.
            server.close();
            assertEquals(-1, ping("proxy_get", closed, url));
        }
    }
}
