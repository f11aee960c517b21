/*
 * Immutable value holding subscription metadata, where each typed field is nullable and defaults
 * to null when it is absent.
 */
package com.mivovex.vpn.data

/**
 * upload, download and total are Long; rawParameters defaults to an empty map rather than null, so
 * readers need no null check.
 */
data class SubscriptionMetadata(
    val title: String? = null,
    val updateIntervalHours: Int? = null,
    val upload: Long? = null,
    val download: Long? = null,
    val total: Long? = null,
    val expireEpochSeconds: Long? = null,
    val supportUrl: String? = null,
    val webPageUrl: String? = null,
    val announce: String? = null,
    val fallbackUrl: String? = null,
    val newUrl: String? = null,
    val newDomain: String? = null,
    val routingEnabled: Boolean? = null,
    val hideSettings: Boolean? = null,
    val rawParameters: Map<String, String> = emptyMap(),
)
