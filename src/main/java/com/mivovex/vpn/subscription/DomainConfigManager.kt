/*
 * Keeps a signed list of alternative hosts for each subscription key in private SharedPreferences
 * and turns it into ordered retry URLs. refresh builds the config location from a bundled HTTPS
 * domain or a same-host override, fetches it without following redirects, and passes the body to
 * acceptEnvelope. acceptEnvelope checks the fixed algorithm and key id, verifies an ECDSA P-256
 * signature over the raw payload bytes, and validates the payload contract. It stores the payload
 * only when its version is newer for the same scope. orderedEndpointUrls reads that stored state
 * and swaps the subscription URL's host for each enabled endpoint, putting the host last passed to
 * recordSuccess first, so it returns nothing until a config has been accepted.
 */
package com.mivovex.vpn.subscription

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.IDN
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.Locale

/**
 * Instances keep no cached config of their own; every read goes through prefs, so separate
 * instances over the same context see the same state.
 */
class DomainConfigManager(context: Context) {
    /**
     * Entries are keyed by the SHA-256 hex of the trimmed key: state_<hash> holds the accepted
     * config, and last_host_<hash> and last_success_<hash> hold the outcome of recordSuccess.
     */
    val prefs = context.applicationContext.getSharedPreferences(
        PREFS_NAME,
        Context.MODE_PRIVATE,
    )
    private val gson = Gson()

    /**
     * Every parameter has a default, so Kotlin generates a no-arg constructor and Gson leaves
     * these defaults in place for fields absent from the JSON; payload and signature are base64url
     * text.
     */
    data class Envelope(
        val alg: String = "",
        val kid: String = "",
        val payload: String = "",
        val signature: String = "",
    )

    /**
     * A lower priority sorts earlier; validatePayload accepts only 0..100000.
     */
    data class Endpoint(
        val host: String = "",
        val priority: Int = 100,
        val enabled: Boolean = true,
    )

    /**
     * issuedAt and expiresAt are Unix seconds, compared against currentTimeMillis / 1000, while
     * scope must equal the hash produced by scopeOf.
     */
    data class Payload(
        val schema: Int = 0,
        val scope: String = "",
        val version: Long = 0L,
        val issuedAt: Long = 0L,
        val expiresAt: Long = 0L,
        val endpoints: List<Endpoint> = emptyList(),
    )

    /**
     * updatedAt is in milliseconds, unlike the payload times.
     */
    data class StoredState(
        val payload: Payload,
        val envelope: Envelope,
        val updatedAt: Long = 0L,
    )

    /**
     * Ignored means there was nothing to apply, such as an unpublished config or an older version;
     * Failed carries a short reason code.
     */
    sealed class RefreshResult {
        data class Accepted(val version: Long) : RefreshResult()
        data class Ignored(val reason: String) : RefreshResult()
        data class Failed(val reason: String) : RefreshResult()
    }

    /**
     * True only when a state exists for the key, it was stored for the same HTTPS path, and its
     * version is positive.
     */
    fun hasValidConfig(key: String, scopeUrl: String): Boolean {
        val state = loadState(key) ?: return false
        return state.payload.scope == scopeOf(scopeUrl) && state.payload.version > 0L
    }

    fun orderedEndpointUrls(key: String, originalUrl: String): List<String> {
        val state = loadState(key) ?: return emptyList()
        val scope = scopeOf(originalUrl)
        if (scope.isEmpty() || state.payload.scope != scope) return emptyList()
        // This is the same hash that recordSuccess writes under, so both methods address the same
        // last_host entry.
        val hashed = sha256Hex(key.trim())
        val last = prefs.getString("last_host_$hashed", null)?.let(::normalizeHost)
        // The last host that worked goes first, then by priority and host name.
        val sorted = state.payload.endpoints
            .mapNotNull { endpoint -> normalizeHost(endpoint.host)?.let(endpoint::copy) }
            .filter { it.enabled }
            .sortedWith(
                compareBy<Endpoint> { it.host != last }
                    .thenBy { it.priority }
                    .thenBy { it.host },
            )
        return sorted.mapNotNull { endpoint ->
            originalUrl.toHttpUrlOrNull()
                ?.takeIf { it.isHttps }
                ?.let { url ->
                    runCatching { url.newBuilder().host(endpoint.host).build().toString() }.getOrNull()
                }
        }.distinct()
    }

    /**
     * Steps run from cheap to costly: envelope JSON, signing constants, base64, signature, payload
     * contract, then the version check. Payload JSON is parsed only after its bytes verify.
     */
    fun acceptEnvelope(key: String, expectedScope: String, envelopeJson: String): RefreshResult {
        val envelope = runCatching { gson.fromJson(envelopeJson, Envelope::class.java) }
            .getOrNull() ?: return RefreshResult.Failed("invalid_envelope_json")
        // One algorithm and one key id are accepted; any other kid fails at once and is not looked
        // up anywhere.
        if (envelope.alg != SIGNING_ALG || envelope.kid != SIGNING_KID) {
            return RefreshResult.Failed("unsupported_signing_key")
        }
        // Java's URL decoder accepts input with or without '=' padding, and any other malformed
        // text yields null.
        val payloadBytes = decodeBase64Url(envelope.payload)
            ?: return RefreshResult.Failed("invalid_payload_b64")
        val signatureBytes = decodeBase64Url(envelope.signature)
            ?: return RefreshResult.Failed("invalid_signature_b64")
        // Any exception during key parsing or verification counts as a failed check. Java's
        // SHA256withECDSA expects a DER-encoded signature, not raw r||s bytes.
        val signatureOk = runCatching {
            val publicBytes = Base64.getDecoder().decode(SIGNING_PUBLIC_KEY_SPKI_DER_BASE64)
            val spec = X509EncodedKeySpec(publicBytes)
            val publicKey = KeyFactory.getInstance("EC").generatePublic(spec)
            val verifier = Signature.getInstance("SHA256withECDSA")
            verifier.initVerify(publicKey)
            verifier.update(payloadBytes)
            verifier.verify(signatureBytes)
        }.getOrDefault(false)
        if (!signatureOk) return RefreshResult.Failed("signature_invalid")

        // The signature covers these exact bytes, so they are decoded as UTF-8 rather than
        // re-serialized first.
        val payload = runCatching {
            gson.fromJson(payloadBytes.toString(Charsets.UTF_8), Payload::class.java)
        }.getOrNull() ?: return RefreshResult.Failed("invalid_payload_json")
        val now = System.currentTimeMillis() / 1_000L
        val contractError = validatePayload(payload, expectedScope, now)
        if (contractError != null) return RefreshResult.Failed(contractError)
        val current = loadState(key)
        // Within one scope the version must strictly increase: a stored v7 makes an incoming v7
        // Ignored and v8 Accepted. A state stored for another scope is overwritten whatever its
        // version.
        if (current != null && current.payload.scope == expectedScope && payload.version <= current.payload.version) {
            return RefreshResult.Ignored("version_not_newer")
        }
        // validatePayload has already rejected any host that normalizeHost refuses, so this step
        // only swaps each host for its normalized form.
        val validated = payload.copy(
            endpoints = payload.endpoints.mapNotNull { endpoint ->
                normalizeHost(endpoint.host)?.let { host -> endpoint.copy(host = host) }
            },
        )
        val state = StoredState(
            payload = validated,
            envelope = envelope,
            updatedAt = System.currentTimeMillis(),
        )
        // apply() writes to disk asynchronously but updates the in-memory preferences immediately,
        // so a following loadState sees the new state.
        prefs.edit()
            .putString("state_${sha256Hex(key.trim())}", gson.toJson(state))
            .apply()
        Log.i(TAG, "Accepted signed domain config v${payload.version} endpoints=${validated.endpoints.size}")
        return RefreshResult.Accepted(payload.version)
    }

    /**
     * Invalid or unparsable URLs record nothing. The last_success time is in milliseconds and is
     * not read anywhere in this class.
     */
    fun recordSuccess(key: String, originalUrl: String) {
        val host = originalUrl.toHttpUrlOrNull()?.host ?: return
        val normalized = normalizeHost(host) ?: return
        prefs.edit()
            .putString("last_host_${sha256Hex(key.trim())}", normalized)
            .putLong("last_success_${sha256Hex(key.trim())}", System.currentTimeMillis())
            .apply()
    }

    /**
     * execute() blocks on the network, so this must run off the Android main thread.
     */
    fun refresh(
        key: String,
        originalUrl: String,
        bundledDomain: String,
        overrideUrlOrPath: String?,
        baseClient: OkHttpClient,
    ): RefreshResult {
        // The same scope names the config file in resolveConfigUrl and becomes expectedScope in
        // acceptEnvelope.
        val scope = scopeOf(originalUrl)
        if (scope.isEmpty()) return RefreshResult.Ignored("no_https_scope")
        val configUrl = runCatching {
            resolveConfigUrl(bundledDomain, overrideUrlOrPath, scope)
        }.getOrNull() ?: return RefreshResult.Ignored("invalid_config_location")
        return runCatching {
            val request = Request.Builder()
                .url(configUrl)
                .get()
                .header("User-Agent", "SIRR-DomainConfig/1")
                .header("Accept", "application/vnd.mivovex.domain-config+json, application/json")
                .header("Cache-Control", "no-cache")
                .build()
            // Redirects are not followed so the config only comes from the resolved location.
            val client = baseClient.newBuilder()
                .followRedirects(false)
                .followSslRedirects(false)
                .build()
            // Because redirects are off, a 3xx response lands in the non-2xx branch, so a 301
            // returns Failed("http_301").
            client.newCall(request).execute().use { response ->
                when {
                    response.code == 404 || response.code == 204 -> RefreshResult.Ignored("not_published")
                    response.code !in 200..299 -> RefreshResult.Failed("http_${response.code}")
                    else -> {
                        val body = response.body?.string().orEmpty()
                        when {
                            body.isBlank() -> RefreshResult.Failed("empty_body")
                            // The limit counts UTF-8 bytes of the decoded body, 65536 in all.
                            body.toByteArray(Charsets.UTF_8).size > MAX_ENVELOPE_BYTES ->
                                RefreshResult.Failed("config_too_large")
                            else -> acceptEnvelope(key, scope, body)
                        }
                    }
                }
            }
        }.getOrElse { error ->
            RefreshResult.Failed("${error.javaClass.simpleName}:${error.message ?: "network_error"}")
        }
    }

    /**
     * Corrupt stored JSON yields null and is treated as no config.
     */
    private fun loadState(key: String): StoredState? {
        val encoded = prefs.getString("state_${sha256Hex(key.trim())}", null) ?: return null
        return runCatching { gson.fromJson(encoded, StoredState::class.java) }.getOrNull()
    }

    /**
     * Returns the reason for the first rule broken, or null when all pass. For example, issuedAt =
     * 1000 with expiresAt = 1000 + 31622401 fails as ttl_too_long.
     */
    private fun validatePayload(payload: Payload, expectedScope: String, nowSeconds: Long): String? {
        if (payload.schema != 1) return "schema_invalid"
        if (payload.scope != expectedScope) return "scope_mismatch"
        if (payload.version <= 0L) return "version_invalid"
        // issuedAt may run up to 600 seconds ahead of the device clock.
        if (payload.issuedAt <= 0L || payload.issuedAt > nowSeconds + MAX_CLOCK_FUTURE_SECONDS) return "issued_at_invalid"
        if (payload.expiresAt <= nowSeconds || payload.expiresAt <= payload.issuedAt) return "expired_or_invalid_ttl"
        if (payload.expiresAt - payload.issuedAt > MAX_TTL_SECONDS) return "ttl_too_long"
        if (payload.endpoints.isEmpty() || payload.endpoints.size > MAX_ENDPOINTS) return "endpoint_count_invalid"
        // Hosts are compared after normalization, so "A.Example.com." and "a.example.com" count as
        // duplicates.
        val seen = linkedSetOf<String>()
        var enabledCount = 0
        payload.endpoints.forEach { endpoint ->
            val host = normalizeHost(endpoint.host) ?: return "host_invalid"
            if (!seen.add(host)) return "duplicate_host"
            if (endpoint.priority !in 0..100_000) return "priority_invalid"
            if (endpoint.enabled) enabledCount++
        }
        if (enabledCount == 0) return "no_enabled_endpoint"
        return null
    }

    companion object {
        /**
         * Public so that callers can refer to the one accepted key id.
         */
        const val SIGNING_KID = "mivovex-p256-3c6e12518e2e00b4"
        private const val SIGNING_ALG = "ECDSA_P256_SHA256"
        /**
         * Standard, not URL-safe, base64 of an X.509 SubjectPublicKeyInfo, decoded on every
         * verification.
         */
        private const val SIGNING_PUBLIC_KEY_SPKI_DER_BASE64 =
            "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEaC2IshCyaOxEaf4xOV/A1L+Hn8kn6dGnyWTnzsRXO06os0Yy9U+0AEq4RUcsn0nTNJNu3c1VFf1dtmT63sR/Og=="
        private const val PREFS_NAME = "mivovex_domain_config_v1"
        private const val TAG = "DomainConfig"
        private const val MAX_ENVELOPE_BYTES = 64 * 1024
        private const val MAX_CLOCK_FUTURE_SECONDS = 600L
        /**
         * 366 days, or 31622400 seconds.
         */
        private const val MAX_TTL_SECONDS = 366L * 24L * 60L * 60L
        private const val MAX_ENDPOINTS = 16
        private val ipv4 = Regex("^(?:\\d{1,3}\\.){3}\\d{1,3}$")
        /**
         * A single DNS label of 1 to 63 lowercase letters, digits or hyphens, with no hyphen at
         * either end.
         */
        private val label = Regex("^[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?$")

        // Scope is a hash of the HTTPS path, so configs are bound to one subscription path.
        fun scopeOf(url: String): String {
            val http = url.toHttpUrlOrNull()?.takeIf { it.isHttps } ?: return ""
            val path = http.encodedPath.ifBlank { "/" }
            return sha256Hex("mivovex-domain-scope-v1:$path")
        }

        /**
         * " Example.COM. " becomes "example.com". Anything with ':' (ports, IPv6), localhost,
         * .local names and IPv4 literals gives null. IDN conversion with STD3 rules turns
         * non-ASCII names into ASCII and throws on bad characters.
         */
        fun normalizeHost(raw: String): String? {
            val candidate = raw.trim().trimEnd('.').lowercase(Locale.ROOT)
            if (candidate.isBlank() || candidate.length > 253) return null
            if (candidate.contains(':') || candidate == "localhost" || candidate.endsWith(".local")) return null
            if (ipv4.matches(candidate)) return null
            val ascii = runCatching { IDN.toASCII(candidate, IDN.USE_STD3_ASCII_RULES).lowercase(Locale.ROOT) }.getOrNull()
                ?: return null
            // There must be at least one dot and 4 to 253 characters, so "a.b" is refused.
            if (ascii.length !in 4..253 || !ascii.contains('.')) return null
            // Empty labels, as in "a..example", fail the isNotBlank check.
            val valid = ascii.split('.').all { it.isNotBlank() && it.length <= 63 && label.matches(it) }
            return ascii.takeIf { valid }
        }

        /**
         * Returns null when bundledDomain is not an HTTPS URL. An override starting with "/" is a
         * path (plus optional query) on that domain, and any other override must be an absolute
         * URL. A rejected override falls back to the well-known path named after scope.
         */
        fun resolveConfigUrl(bundledDomain: String, overrideUrlOrPath: String?, scope: String): String? {
            val domain = bundledDomain.toHttpUrlOrNull()?.takeIf { it.isHttps } ?: return null
            val override = overrideUrlOrPath?.trim().takeIf { !it.isNullOrBlank() }
            if (override != null) {
                // A relative override keeps the domain's host and scheme, so only the absolute
                // form can fail the host check below.
                val resolved = if (override.startsWith("/")) {
                    domain.newBuilder()
                        .encodedPath(override.substringBefore('?'))
                        .apply {
                            override.substringAfter('?', missingDelimiterValue = "")
                                .takeIf { it.isNotBlank() }
                                ?.let(::encodedQuery)
                        }
                        .build()
                } else {
                    override.toHttpUrlOrNull()
                }
                // An override is only used when it stays on the same HTTPS host without credentials.
                if (
                    resolved != null &&
                    resolved.isHttps &&
                    resolved.host == domain.host &&
                    resolved.username.isEmpty() &&
                    resolved.password.isEmpty()
                ) return resolved.toString()
            }
            // The bundled domain's own path, query and fragment are discarded; only its scheme,
            // host and port remain.
            return domain.newBuilder()
                .encodedPath("/.well-known/mivovex/domain-config/$scope.json")
                .encodedQuery(null)
                .fragment(null)
                .build()
                .toString()
        }

        private fun decodeBase64Url(value: String): ByteArray? =
            runCatching { Base64.getUrlDecoder().decode(value.trim()) }.getOrNull()

        /**
         * Hashes the untrimmed source, unlike the trimmed key hashes used for preference names.
         */
        fun sourceKey(source: String): String = sha256Hex(source)

        private fun sha256Hex(value: String): String {
            val digest = MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
            // Formatting a Byte with %02x adds 256 to negative values, so -1 prints as ff and the
            // result is always 64 lowercase hex characters.
            return digest.joinToString("") { "%02x".format(it) }
        }
    }
}
