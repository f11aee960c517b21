/*
 * Implements the core callback interface around a filter value, and rewrites subscription
 * parameters from stored app settings before a core config is built. buildConfig copies the
 * metadata's raw parameter map and overlays each setting as a string, with booleans written as "1"
 * or "0". It then returns a copy of the metadata holding the new map, so the caller's object is
 * left as it was. The latency tester calls buildConfig through DEFAULT, and it creates a separate
 * instance with the probe filter for each core it starts.
 */
package app.latency

import android.content.Context
import app.serverlist.AppPreferences
import com.mivovex.vpn.data.SubscriptionMetadata
import libv2ray.CoreCallbackHandler
import java.util.Locale

/**
 * actionFilter is expected to be ACTION_DEFAULT or ACTION_LATENCY_PROBE, but any Int is accepted
 * and unknown values take the else branches.
 */
class CoreConfigHandler(val actionFilter: Int) : CoreCallbackHandler {

    companion object {
        val DEFAULT = CoreConfigHandler(ACTION_DEFAULT)
        const val ACTION_DEFAULT = 0
        const val ACTION_LATENCY_PROBE = 1

        /**
         * Accepts only 1, true, yes or on after trimming and lower-casing in the root locale.
         * Null, empty or any other text gives false, so " TRUE " is true but "enabled" is false.
         */
        fun parseBoolean(value: String?): Boolean {
            val normalized = value?.trim()?.lowercase(Locale.ROOT)
            return when (normalized) {
                "1", "true", "yes", "on" -> true
                else -> false
            }
        }
    }

    /**
     * Returns 0 for every filter value, and shutdown and onEmitStatus below follow the same
     * pattern.
     */
    override fun startup(): Long {
        return when (actionFilter) {
            ACTION_LATENCY_PROBE -> 0L
            else -> 0L
        }
    }

    override fun shutdown(): Long {
        return when (actionFilter) {
            ACTION_LATENCY_PROBE -> 0L
            else -> 0L
        }
    }

    override fun onEmitStatus(status: Long, message: String): Long {
        return when (actionFilter) {
            ACTION_LATENCY_PROBE -> 0L
            else -> 0L
        }
    }

    fun buildConfig(context: Context, metadata: SubscriptionMetadata): SubscriptionMetadata {
        val prefs = AppPreferences(context)
        val rawParameters = metadata.rawParameters.toMutableMap()

        // The subscription's own value, if present, becomes the default for the stored setting, so
        // a saved user choice wins. For example, "yes" with nothing saved gives true, which the
        // replace calls turn into "1". A missing parameter defaults to false.
        rawParameters["fragmentation-enable"] = (
            rawParameters["fragmentation-enable"]
                ?.let(::parseBoolean)
                .let { baseline -> prefs.prefs.getBoolean("fragmentation_enabled", baseline ?: false) }
            ).toString().replace("true", "1").replace("false", "0")

        rawParameters["mux-enable"] = (
            rawParameters["mux-enable"]
                ?.let(::parseBoolean)
                .let { baseline -> prefs.prefs.getBoolean("mux_enabled", baseline ?: false) }
            ).toString().replace("true", "1").replace("false", "0")

        val fakeDnsEnabled = prefs.prefs.getBoolean("fake_dns_enabled", false)
        // Sniffing is forced on whenever fake DNS is enabled, even if packet sniffing is switched
        // off. Packet sniffing itself defaults to on.
        rawParameters["sniffing-enable"] =
            if (prefs.prefs.getBoolean("packet_sniffing", true) || fakeDnsEnabled) "1" else "0"
        rawParameters["fake-dns-enable"] = if (fakeDnsEnabled) "1" else "0"

        // A custom mode with a blank custom address, or any unrecognised mode, falls back to the
        // same default resolver as the else branch.
        val remoteDns = when (prefs.remoteDnsMode) {
            "google" -> "https://8.8.8.8/dns-query"
            "adguard" -> "quic://dns.adguard-dns.com:853"
            "custom" -> prefs.remoteDnsCustom.takeIf { it.isNotBlank() } ?: "https://1.1.1.1/dns-query"
            else -> "https://1.1.1.1/dns-query"
        }
        rawParameters["remote-dns"] = remoteDns
        rawParameters["remote-dns-mode"] = prefs.remoteDnsMode
        rawParameters["xray-tun-mtu"] = prefs.vpnMtu.toString()
        rawParameters["tun-stack"] = prefs.tunStack
        rawParameters["strict-route"] = if (prefs.prefs.getBoolean("strict_route", false)) "1" else "0"
        rawParameters["preferred-ip"] = prefs.prefs.getString("preferred_ip", "auto") ?: "auto"
        rawParameters["user-agent"] = prefs.userAgent
        rawParameters["resolve-server"] = if (prefs.prefs.getBoolean("resolve_server", false)) "1" else "0"
        rawParameters["allow-lan"] = if (prefs.prefs.getBoolean("allow_lan", false)) "1" else "0"
        rawParameters["socks-port"] = prefs.socksPort.toString()
        // The inbound_auth_enabled key only serves as the default, so it matters only when
        // socks_auth_enabled was never saved.
        rawParameters["socks-auth-enable"] =
            if (
                prefs.prefs.getBoolean(
                    "socks_auth_enabled",
                    prefs.prefs.getBoolean("inbound_auth_enabled", false)
                )
            ) {
                "1"
            } else {
                "0"
            }
        rawParameters["socks-username"] = prefs.socksUsername
        rawParameters["socks-password"] = prefs.socksPassword
        rawParameters["inbound-http-enable"] =
            if (prefs.prefs.getBoolean("http_inbound_enabled", false)) "1" else "0"
        rawParameters["local-dns-enable"] =
            if (prefs.prefs.getBoolean("local_dns_enabled", false)) "1" else "0"
        rawParameters["local-dns-port"] = prefs.localDnsPort.toString()
        rawParameters["dns-from-json"] =
            if (prefs.prefs.getBoolean("dns_from_json", false)) "1" else "0"
        rawParameters["dns-json"] = prefs.prefs.getString("dns_json", "") ?: ""
        rawParameters["vpn-mode"] = prefs.vpnMode
        rawParameters["exclude-routes-set"] =
            prefs.prefs.getString("excluded_routes", "") ?: ""
        rawParameters["xray-tun-enabled"] =
            if (prefs.prefs.getBoolean("xray_tun_enabled", false)) "1" else "0"

        // Only rawParameters differs from the input metadata; the mutable map was built from a
        // copy, so the original map is untouched.
        return metadata.copy(rawParameters = rawParameters)
    }
}
