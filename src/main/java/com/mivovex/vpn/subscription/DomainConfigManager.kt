package com.mivovex.vpn.subscription

import android.content.Context

class DomainConfigManager private constructor(
    private val context: Context
) {
    /**
     * Outcome of a refresh. Only Accepted carries a version; Ignored and Failed carry just a
     * reason string.
     */
    sealed class RefreshResult {
        data class Accepted(
            val version: Long
        ) : RefreshResult()

        data class Ignored(
            val reason: String
        ) : RefreshResult()

        data class Failed(
            val reason: String
        ) : RefreshResult()
    }

    data class Envelope(
        val alg: String = "",
        val kid: String = "",
        val payload: String = "",
        val signature: String = ""
    )

    data class Payload(
        val schema: Int = 0,
        val scope: String = "",
        val version: Long = 0L,
        val issuedAt: Long = 0L,
        val expiresAt: Long = 0L,
        val endpoints: List<Endpoint> = emptyList()
    )

    /**
     * An endpoint built without arguments gets priority 100 and is enabled.
     */
    data class Endpoint(
        val host: String = "",
        val priority: Int = 100,
        val enabled: Boolean = true
    )

    private data class StoredState(
        val payload: Payload,
        val envelope: Envelope,
        val acceptedAt: Long
    )

    companion object
}
