/*
 * Measures a server's latency in milliseconds, returning -1 on failure, by one of three routes
 * chosen from stored settings: the system ping tool, a plain TCP connect, or HTTP requests sent
 * through a temporary Xray core. For the core route, parameters pass through
 * CoreConfigHandler.buildConfig and a config bound to a fresh local SOCKS port is generated. The
 * core is then started, the port is polled until it accepts connections, and timed requests go
 * through it before the core is stopped in a finally block. Successful results below 1 ms are
 * raised to 1, so a success is never reported as 0.
 */
package app.latency

import android.content.Context
import android.os.SystemClock
import app.serverlist.AppPreferences
import app.xray.util.XrayConfigUtils
import com.mivovex.vpn.data.ServerProfile
import com.mivovex.vpn.data.SubscriptionMetadata
import libv2ray.CoreController
import libv2ray.Libv2ray
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.Socket
import java.net.URL
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.regex.Pattern

/**
 * Measures server latency by ICMP ping, TCP connect, or an HTTP request sent
 * through a temporary Xray core SOCKS proxy, depending on persisted settings.
 */
object LatencyTester {
    /**
     * Shared counter behind allocateProbePort. It only grows, and the modulo there maps it back
     * into the probe range.
     */
    val nextPort = AtomicInteger(18080)

    fun measureLatency(
        context: Context,
        server: ServerProfile,
        metadata: SubscriptionMetadata
    ): Long {
        CoreEnvironment.prepare(context)
        val prefs = AppPreferences(context)
        // The setting is in seconds, so 5 becomes 5000 ms, which each route then clamps to its own
        // bounds.
        val timeoutMs = prefs.pingTimeoutSec * 1000
        val method = prefs.pingMethod
        val callbackHandler = CoreConfigHandler.DEFAULT

        // Any method other than icmp, tcp or proxy_head, including an unset one, falls through to
        // a GET through the core.
        return when (method) {
            "icmp" -> pingIcmp(server, prefs.pingTimeoutSec)
            "tcp" -> pingTcp(server, timeoutMs)
            "proxy_head" -> measureViaCore(
                context = context,
                server = server,
                raw = callbackHandler.buildConfig(context, metadata),
                method = "HEAD",
                url = prefs.pingTestUrl,
                timeoutMs = timeoutMs,
                connectionMode = prefs.pingMode
            )
            else -> measureViaCore(
                context = context,
                server = server,
                raw = callbackHandler.buildConfig(context, metadata),
                method = "GET",
                url = prefs.pingTestUrl,
                timeoutMs = timeoutMs,
                connectionMode = prefs.pingMode
            )
        }
    }

    private fun pingIcmp(server: ServerProfile, pingTimeoutSec: Int): Long {
        return runCatching {
            val process = ProcessBuilder(
                "/system/bin/ping",
                "-c",
                "1",
                "-W",
                pingTimeoutSec.toString(),
                server.host
            )
                .redirectErrorStream(true)
                .start()

            // Waits two seconds beyond ping's own reply timeout, then kills the process so a hung
            // ping cannot block the caller.
            val completed = process.waitFor((pingTimeoutSec + 2).toLong(), TimeUnit.SECONDS)
            if (!completed) {
                process.destroyForcibly()
                return -1L
            }

            val output = process.inputStream.bufferedReader().use { it.readText() }
            // Matches both "time=12.7 ms" and "time<1 ms". toLong truncates, so 12.7 gives 12 and
            // 0.4 gives 0, which is then raised to 1.
            val match = Pattern.compile("time[=<]([0-9.]+)\\s*ms", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
                .matcher(output)
            val value = if (match.find()) {
                match.group(1)?.toDoubleOrNull()
            } else {
                null
            }
            value?.toLong()?.coerceAtLeast(1L) ?: -1L
        }.getOrElse { -1L }
    }

    private fun pingTcp(server: ServerProfile, timeoutMs: Int): Long {
        return runCatching {
            val started = SystemClock.elapsedRealtime()
            // The connect timeout is clamped to 1–15 s, so 20000 becomes 15000. The elapsed time
            // covers the full connect, and any failure or timeout yields -1.
            Socket().use { socket ->
                socket.connect(java.net.InetSocketAddress(server.host, server.port), timeoutMs.coerceIn(1000, 15000))
            }
            (SystemClock.elapsedRealtime() - started).coerceAtLeast(1L)
        }.getOrElse { -1L }
    }

    fun measureViaCore(
        context: Context,
        server: ServerProfile,
        raw: SubscriptionMetadata,
        method: String,
        url: String,
        timeoutMs: Int,
        connectionMode: String
    ): Long {
        // The probe port is written into the generated config so the core listens for SOCKS there.
        // Any exception from building the config, creating the core or measuring becomes -1.
        val port = allocateProbePort()
        return runCatching {
            val generatedConfig = XrayConfigUtils.buildXrayConfigWithPort(server, raw, port)
            val core = Libv2ray.newCoreController(CoreConfigHandler(CoreConfigHandler.ACTION_LATENCY_PROBE))
            probeRunning(
                context = context,
                core = core,
                generatedConfig = generatedConfig,
                port = port,
                method = method,
                url = url,
                timeoutMs = timeoutMs,
                connectionMode = connectionMode
            )
        }.getOrElse { -1L }
    }

    private fun probeRunning(
        context: Context,
        core: CoreController,
        generatedConfig: String,
        port: Int,
        method: String,
        url: String,
        timeoutMs: Int,
        connectionMode: String
    ): Long {
        // stopLoop runs in finally even when the port never opens or a request throws. Its own
        // errors are swallowed so they do not replace the result or the original exception.
        return try {
            core.startLoop(generatedConfig, 0)
            if (!waitForSocksPort(port, timeoutMs)) {
                return -1L
            }
            measureAttempts(
                context = context,
                port = port,
                method = method,
                url = url,
                timeoutMs = timeoutMs,
                connectionMode = connectionMode
            )
        } finally {
            runCatching { core.stopLoop() }
        }
    }

    private fun allocateProbePort(): Int {
        while (true) {
            // Cycles through 18080..30079. For example, a counter of 30081 gives 18080 + (12001 %
            // 12000) = 18081.
            val next = 18080 + ((nextPort.getAndIncrement() - 18080) % 12000)
            if (next != 10909 && next != 10808) {
                return next
            }
        }
    }

    // Returns false when the local SOCKS port did not open before the deadline.
    private fun waitForSocksPort(port: Int, timeoutMs: Int): Boolean {
        // The wait is capped at 1.5 s regardless of the ping timeout. The port is checked every 25
        // ms, and each check can itself take up to 200 ms.
        val deadline = SystemClock.elapsedRealtime() + timeoutMs.coerceAtMost(1500)
        while (SystemClock.elapsedRealtime() < deadline) {
            if (isPortOpen(port)) {
                return true
            }
            Thread.sleep(25)
        }
        return false
    }

    /**
     * Any connection error, including a refusal before the core starts listening, counts as
     * closed.
     */
    private fun isPortOpen(port: Int): Boolean {
        return try {
            Socket().use { socket ->
                socket.connect(java.net.InetSocketAddress("127.0.0.1", port), 200)
            }
            true
        } catch (_: Throwable) {
            false
        }
    }

    private fun measureAttempts(
        context: Context,
        port: Int,
        method: String,
        url: String,
        timeoutMs: Int,
        connectionMode: String
    ): Long {
        val proxy = Proxy(Proxy.Type.SOCKS, java.net.InetSocketAddress("127.0.0.1", port))
        // Any mode other than default makes two requests. Each request starts its own timer, and
        // the elapsed time includes connection setup through the proxy.
        val attempts = if (connectionMode == "default") 1 else 2
        val measurements = mutableListOf<Long>()

        repeat(attempts) {
            val started = SystemClock.elapsedRealtime()
            val connection = (URL(url).openConnection(proxy) as HttpURLConnection)

            try {
                // Both timeouts are clamped to 1.5–10 s, so a 1000 ms setting becomes 1500 and
                // 20000 becomes 10000.
                connection.connectTimeout = timeoutMs.coerceIn(1500, 10000)
                connection.readTimeout = timeoutMs.coerceIn(1500, 10000)
                connection.instanceFollowRedirects = true
                connection.requestMethod = method
                connection.setRequestProperty(
                    "Connection",
                    if (connectionMode == "keepalive") "keep-alive" else "close"
                )
                // The user-agent preset is read from a separate UI preferences file on every
                // attempt. An unknown or missing preset uses the Android Chrome string.
                val uaPreset = context.getSharedPreferences("mivovex_ui", Context.MODE_PRIVATE)
                    .getString("user_agent_preset", "chrome-android") ?: "chrome-android"
                val userAgent = when (uaPreset) {
                    "chrome-win" -> "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 Chrome/129.0.0.0 Safari/537.36"
                    "safari-mac" -> "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/605.1.15 Version/17.5 Safari/605.1.15"
                    "safari-ios" -> "Mozilla/5.0 (iPhone; CPU iPhone OS 17_6 like Mac OS X) AppleWebKit/605.1.15 Version/17.6 Mobile/15E148 Safari/604.1"
                    "firefox-win" -> "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:130.0) Gecko/20100101 Firefox/130.0"
                    else -> "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 Chrome/129.0.0.0 Mobile Safari/537.36"
                }
                connection.setRequestProperty("User-Agent", userAgent)

                // responseCode sends the request and blocks until the status arrives. A timeout or
                // I/O error here throws out of repeat, so measureViaCore returns -1 even if an
                // earlier attempt succeeded.
                val code = connection.responseCode
                if (code in 100..599) {
                    measurements += (SystemClock.elapsedRealtime() - started).coerceAtLeast(1L)
                }
            } finally {
                connection.disconnect()
            }
        }

        // keepalive with both attempts recorded reports the second timing. Every other case
        // reports the fastest, so 320 and 180 give 180.
        return when {
            measurements.isEmpty() -> -1L
            connectionMode == "keepalive" && measurements.size > 1 -> measurements.last()
            else -> measurements.minOrNull() ?: -1L
        }
    }
}
