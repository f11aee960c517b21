/*
 * Holds everything known about one server of a subscription, and lets Java callers build it
 * through a second constructor that takes two bit masks and an unused marker. That constructor
 * forwards every value to the primary one. Only username, password, uuid, authority,
 * allowInsecure, portHopping, description and latencyMs are checked against the masks, through
 * unlessDefault. A set bit turns those values into null, or allowInsecure into false. For example,
 * mask0 = 32 (bit 5) drops username, and mask1 = 16 (bit 4) drops latencyMs, since latencyMs is
 * property 36 and 36 - 32 = 4.
 */
package com.mivovex.vpn.data

/**
 * One server of a subscription. Property order follows SubscriptionParser's constructor calls;
 * the names are the persisted JSON keys of a stored snapshot.
 */
data class ServerProfile(
    val id: String,
    val name: String,
    val protocol: String,
    val host: String,
    val port: Int,
    val username: String?,
    val password: String?,
    val uuid: String?,
    val method: String?,
    val transport: String?,
    val security: String?,
    val sni: String?,
    val fingerprint: String?,
    val publicKey: String?,
    val shortId: String?,
    val realityPublicKey: String?,
    val realityShortId: String?,
    val pinnedPeerCertSha256: String?,
    val certSha256: String?,
    val certDomains: List<String>?,
    val echConfigList: String?,
    val finalMaskJson: String?,
    val alpnList: List<String>?,
    val flow: String?,
    val path: String?,
    val hostHeader: String?,
    val serviceName: String?,
    val authority: String?,
    val alpn: String?,
    val allowInsecure: Boolean,
    val obfs: String?,
    val obfsPassword: String?,
    val portHopping: String?,
    val description: String?,
    val params: Map<String, String>,
    val rawUri: String,
    val latencyMs: Long?,
) {
    /**
     * The Java parser calls the default-arguments form: a set bit in the masks (bit i of mask0 for
     * property i, bit i-32 of mask1 beyond) replaces the value passed with that property's default.
     */
    constructor(
        id: String, name: String, protocol: String, host: String, port: Int, username: String?, password: String?,
        uuid: String?, method: String?, transport: String?, security: String?, sni: String?, fingerprint: String?,
        publicKey: String?, shortId: String?, realityPublicKey: String?, realityShortId: String?,
        pinnedPeerCertSha256: String?, certSha256: String?, certDomains: List<String>?, echConfigList: String?,
        finalMaskJson: String?, alpnList: List<String>?, flow: String?, path: String?, hostHeader: String?,
        serviceName: String?, authority: String?, alpn: String?, allowInsecure: Boolean, obfs: String?,
        obfsPassword: String?, portHopping: String?, description: String?, params: Map<String, String>,
        rawUri: String, latencyMs: Long?, mask0: Int, mask1: Int, @Suppress("UNUSED_PARAMETER") marker: Any?,
    ) : this(
        id, name, protocol, host, port,
        username.unlessDefault(mask0, 5), password.unlessDefault(mask0, 6), uuid.unlessDefault(mask0, 7),
        method, transport, security, sni, fingerprint, publicKey, shortId, realityPublicKey, realityShortId,
        pinnedPeerCertSha256, certSha256, certDomains, echConfigList, finalMaskJson, alpnList, flow, path, hostHeader,
        serviceName, authority.unlessDefault(mask0, 27), alpn, allowInsecure && mask0 and (1 shl 29) == 0, obfs,
        obfsPassword, portHopping.unlessDefault(mask1, 0), description.unlessDefault(mask1, 1), params, rawUri,
        latencyMs.unlessDefault(mask1, 4),
    )
}

/**
 * Kotlin parses this as (mask and (1 shl bit)) != 0, because infix calls bind tighter than !=.
 * With mask = 96 and bit = 6, 96 and 64 = 64, so the result is null. With mask = 64 and bit = 5,
 * 64 and 32 = 0, so the receiver is returned unchanged.
 */
private fun <T> T?.unlessDefault(mask: Int, bit: Int): T? = if (mask and (1 shl bit) != 0) null else this
