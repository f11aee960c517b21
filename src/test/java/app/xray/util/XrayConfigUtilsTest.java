/*
 * Checks that XrayConfigUtils.buildXrayConfig fills the outbound tagged "proxy" with the fields
 * each protocol needs. The servers come from SubscriptionParserTest.linkList plus one WireGuard
 * link. They are read by index in the order vless, vmess, trojan, shadowsocks, hysteria,
 * wireguard. Each assertion joins several JSON values with "|", so a single comparison covers one
 * protocol and a mismatch shows every field at once.
 */
package app.xray.util;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivovex.vpn.data.ServerProfile;
import com.mivovex.vpn.data.SubscriptionMetadata;
import com.mivovex.vpn.subscription.SubscriptionParser;
import com.mivovex.vpn.subscription.SubscriptionParserTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XrayConfigUtilsTest {
    /**
     * Builds the whole config with empty metadata and returns the first entry of "outbounds" whose
     * tag is "proxy". It throws AssertionError if no entry has that tag.
     */
    private static JsonObject proxyOutbound(ServerProfile profile) {
        JsonObject config = JsonParser.parseString(XrayConfigUtils.buildXrayConfig(profile, new SubscriptionMetadata())).getAsJsonObject();
        for (JsonElement outbound : config.getAsJsonArray("outbounds")) {
            if ("proxy".equals(outbound.getAsJsonObject().get("tag").getAsString())) return outbound.getAsJsonObject();
        }
        throw new AssertionError("no proxy outbound");
    }

    /**
     * Walks a dot-separated path through nested objects. For example,
     * "streamSettings.realitySettings.publicKey" takes three lookups. It cannot step into arrays,
     * and a missing key yields null, which fails on the next step.
     */
    private static String at(JsonObject object, String path) {
        JsonElement value = object;
        for (String key : path.split("\\.")) value = value.getAsJsonObject().get(key);
        return value.getAsString();
    }

    @Test
    public void eachProtocolGetsTheOutboundSettingsItNeeds() throws Exception {
        // Appended as the sixth line, so its profile is expected at index 5, after the five
        // servers of linkList.
        String links = SubscriptionParserTest.linkList()
                + "\nwireguard://PRIVKEY@wg.example.com:51820?publickey=WGPUB&address=10.7.0.2/32&mtu=1420#WG";
        List<ServerProfile> servers = SubscriptionParser.parseSubscription(links).getServers();

        JsonObject vless = proxyOutbound(servers.get(0));
        assertEquals("vless|vless.example.com|" + SubscriptionParserTest.UUID1 + "|xtls-rprx-vision|reality|PUBKEY|abcd|www.example.com",
                String.join("|", at(vless, "protocol"), at(vless, "settings.address"), at(vless, "settings.id"), at(vless, "settings.flow"),
                        at(vless, "streamSettings.security"), at(vless, "streamSettings.realitySettings.publicKey"),
                        at(vless, "streamSettings.realitySettings.shortId"), at(vless, "streamSettings.realitySettings.serverName")));
        JsonObject vmess = proxyOutbound(servers.get(1));
        assertEquals("vmess|" + SubscriptionParserTest.UUID2 + "|ws|/ws|tls|vm.example.com",
                String.join("|", at(vmess, "protocol"), at(vmess, "settings.id"), at(vmess, "streamSettings.network"),
                        at(vmess, "streamSettings.wsSettings.path"), at(vmess, "streamSettings.security"),
                        at(vmess, "streamSettings.tlsSettings.serverName")));
        JsonObject trojan = proxyOutbound(servers.get(2));
        assertEquals("trojan|secret|tls", String.join("|", at(trojan, "protocol"), at(trojan, "settings.password"), at(trojan, "streamSettings.security")));
        JsonObject ss = proxyOutbound(servers.get(3));
        // The port is read from settings with getAsString, so the number 8388 compares as the text
        // "8388".
        assertEquals("shadowsocks|aes-256-gcm|pass|8388", String.join("|", at(ss, "protocol"), at(ss, "settings.method"),
                at(ss, "settings.password"), at(ss, "settings.port")));
        JsonObject hy = proxyOutbound(servers.get(4));
        // The hysteria link is expected to give version 2 and a stream network also named
        // "hysteria".
        assertEquals("hysteria|2|hysteria", String.join("|", at(hy, "protocol"), at(hy, "settings.version"), at(hy, "streamSettings.network")));
        JsonObject wg = proxyOutbound(servers.get(5));
        // WireGuard's address and peers are JSON arrays, which the path helper cannot reach, so
        // their first elements are read directly. The endpoint is host and port joined as
        // "wg.example.com:51820".
        assertEquals("wireguard|PRIVKEY|10.7.0.2/32|WGPUB|wg.example.com:51820|1420", String.join("|", at(wg, "protocol"),
                at(wg, "settings.secretKey"), wg.getAsJsonObject("settings").getAsJsonArray("address").get(0).getAsString(),
                wg.getAsJsonObject("settings").getAsJsonArray("peers").get(0).getAsJsonObject().get("publicKey").getAsString(),
                wg.getAsJsonObject("settings").getAsJsonArray("peers").get(0).getAsJsonObject().get("endpoint").getAsString(),
                at(wg, "settings.mtu")));
    }
}
