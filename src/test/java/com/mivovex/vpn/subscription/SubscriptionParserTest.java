/*
 * Checks that SubscriptionParser.parseSubscription turns three body formats into ServerProfile
 * lists: a base64 list of share links, a YAML proxies list and a JSON outbounds config. The static
 * b64 helper and the linkList fixture also serve as server bodies in SubscriptionFetcherTest and
 * SubscriptionUpdateTest. Changing the links therefore changes the counts and indexes those tests
 * assert. Each assertion joins several getters with | so that one comparison reports every field
 * at once.
 */
package com.mivovex.vpn.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mivovex.vpn.data.ServerProfile;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionParserTest {
    /**
     * Fixed ids let the assertions compare the parsed uuid exactly: UUID1 goes into the vless
     * entries and UUID2 into vmess.
     */
    public static final String UUID1 = "11111111-1111-1111-1111-111111111111";
    public static final String UUID2 = "22222222-2222-2222-2222-222222222222";

    /**
     * Standard padded base64 over UTF-8 bytes, so non-ASCII text such as the fetcher test's title
     * survives the round trip.
     */
    public static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Five share links in one base64 body, as a subscription server sends them. */
    public static String linkList() {
        // A vmess link carries this JSON object base64-encoded. The port is a string here, yet the
        // test expects the int 8443, and net, host and tls are expected back as transport, host
        // header and security.
        String vmess = "{\"v\":\"2\",\"ps\":\"VM\",\"add\":\"vm.example.com\",\"port\":\"8443\",\"id\":\"" + UUID2
                + "\",\"scy\":\"auto\",\"net\":\"ws\",\"host\":\"h.example.com\",\"path\":\"/ws\",\"tls\":\"tls\",\"sni\":\"vm.example.com\"}";
        // Order matters, because tests address servers by index 0 to 4 as vless, vmess, trojan,
        // shadowsocks and hysteria2. The ss userinfo is unpadded URL-safe base64 of
        // method:password, and each fragment after # is the display name, with %20 expected to
        // decode to a space.
        return String.join("\n",
                "vless://" + UUID1 + "@vless.example.com:443?security=reality&type=tcp&sni=www.example.com&fp=chrome&pbk=PUBKEY&sid=abcd&flow=xtls-rprx-vision#VLESS%20A",
                "vmess://" + b64(vmess),
                "trojan://secret@tr.example.com:443?security=tls&sni=tr.example.com&type=tcp#TR",
                "ss://" + Base64.getUrlEncoder().withoutPadding().encodeToString("aes-256-gcm:pass".getBytes(StandardCharsets.UTF_8)) + "@ss.example.com:8388#SS",
                "hysteria2://pw@hy.example.com:443?sni=hy.example.com&obfs=salamander&obfs-password=op#HY");
    }

    @Test
    public void base64ListOfLinksGivesOneProfilePerLink() throws Exception {
        // The newline-joined list is base64-encoded once more, as a subscription body.
        List<ServerProfile> servers = SubscriptionParser.parseSubscription(b64(linkList())).getServers();
        assertEquals(5, servers.size());
        ServerProfile vless = servers.get(0);
        // The reality parameters map onto fields: pbk onto the public key, sid onto the short id
        // and fp onto the fingerprint.
        assertEquals("vless|vless.example.com|443|" + UUID1 + "|reality|www.example.com|chrome|PUBKEY|abcd|xtls-rprx-vision|VLESS A",
                String.join("|", vless.getProtocol(), vless.getHost(), "" + vless.getPort(), vless.getUuid(), vless.getSecurity(),
                        vless.getSni(), vless.getFingerprint(), vless.getPublicKey(), vless.getShortId(), vless.getFlow(), vless.getName()));
        ServerProfile vmess = servers.get(1);
        assertEquals("vmess|vm.example.com|8443|" + UUID2 + "|ws|/ws|h.example.com|tls|VM",
                String.join("|", vmess.getProtocol(), vmess.getHost(), "" + vmess.getPort(), vmess.getUuid(), vmess.getTransport(),
                        vmess.getPath(), vmess.getHostHeader(), vmess.getSecurity(), vmess.getName()));
        ServerProfile trojan = servers.get(2);
        // The trojan password is the userinfo part before the @.
        assertEquals("trojan|tr.example.com|secret|tls|tr.example.com", String.join("|", trojan.getProtocol(), trojan.getHost(),
                trojan.getPassword(), trojan.getSecurity(), trojan.getSni()));
        ServerProfile ss = servers.get(3);
        // Method and password come from the decoded userinfo split at its colon, and the protocol
        // is reported as shadowsocks, not ss.
        assertEquals("shadowsocks|ss.example.com|8388|aes-256-gcm|pass", String.join("|", ss.getProtocol(), ss.getHost(),
                "" + ss.getPort(), ss.getMethod(), ss.getPassword()));
        ServerProfile hy = servers.get(4);
        // The obfs and obfs-password query parameters become the obfs fields, and the userinfo
        // becomes the password.
        assertEquals("hysteria2|hy.example.com|pw|salamander|op", String.join("|", hy.getProtocol(), hy.getHost(),
                hy.getPassword(), hy.getObfs(), hy.getObfsPassword()));
    }

    @Test
    public void clashYamlBody() throws Exception {
        // Two proxies: C1 is quoted and is vless over ws, with its path nested under ws-opts; T2
        // is an unquoted trojan entry.
        String yaml = "proxies:\n"
                + "  - name: \"C1\"\n    type: vless\n    server: c1.example.com\n    port: 443\n    uuid: " + UUID1 + "\n"
                + "    network: ws\n    tls: true\n    servername: c1.example.com\n    ws-opts:\n      path: /p\n"
                + "  - name: T2\n    type: trojan\n    server: t2.example.com\n    port: 8443\n    password: pw\n    sni: t2.example.com\n";
        List<ServerProfile> servers = SubscriptionParser.parseSubscription(yaml).getServers();
        assertEquals(2, servers.size());
        ServerProfile c1 = servers.get(0);
        // The quotes around C1 are expected to be stripped, and servername is expected to come
        // back as the sni.
        assertEquals("vless|c1.example.com|443|" + UUID1 + "|ws|c1.example.com|C1", String.join("|", c1.getProtocol(), c1.getHost(),
                "" + c1.getPort(), c1.getUuid(), c1.getTransport(), c1.getSni(), c1.getName()));
        assertEquals("trojan|pw|t2.example.com", String.join("|", servers.get(1).getProtocol(), servers.get(1).getPassword(), servers.get(1).getSni()));
    }

    @Test
    public void xrayJsonBody() throws Exception {
        // Two outbounds: a vless one using grpc and tls, and a freedom outbound tagged direct.
        String json = "{\"outbounds\":[{\"protocol\":\"vless\",\"tag\":\"X1\",\"settings\":{\"vnext\":[{\"address\":\"x.example.com\",\"port\":443,"
                + "\"users\":[{\"id\":\"" + UUID1 + "\",\"encryption\":\"none\"}]}]},\"streamSettings\":{\"network\":\"grpc\",\"security\":\"tls\","
                + "\"tlsSettings\":{\"serverName\":\"x.example.com\"},\"grpcSettings\":{\"serviceName\":\"svc\"}}},{\"protocol\":\"freedom\",\"tag\":\"direct\"}]}";
        List<ServerProfile> servers = SubscriptionParser.parseSubscription(json).getServers();
        // Only the vless outbound becomes a server; the freedom outbound is expected to be
        // dropped.
        assertEquals(1, servers.size());
        ServerProfile x = servers.get(0);
        // Host and port come from the first vnext entry, the uuid from its first user, the name
        // from the tag and serviceName from grpcSettings.
        assertEquals("vless|x.example.com|443|" + UUID1 + "|grpc|tls|x.example.com|svc|X1", String.join("|", x.getProtocol(), x.getHost(),
                "" + x.getPort(), x.getUuid(), x.getTransport(), x.getSecurity(), x.getSni(), x.getServiceName(), x.getName()));
    }
}
