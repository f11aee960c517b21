/*
 * Immutable record pairing a subscription's source strings with its metadata and server list.
 */
package com.mivovex.vpn.data

/**
 * updatedAt defaults to System.currentTimeMillis() at construction, and copy() keeps the old value
 * unless it is overridden.
 */
data class SubscriptionSnapshot(
    val source: String,
    val resolvedSource: String,
    val fetchedFrom: String? = null,
    val metadata: SubscriptionMetadata = SubscriptionMetadata(),
    val servers: List<ServerProfile> = emptyList(),
    val updatedAt: Long = System.currentTimeMillis(),
)
