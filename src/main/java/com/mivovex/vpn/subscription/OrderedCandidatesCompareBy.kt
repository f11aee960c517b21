/*
 * Orders endpoints so that the one whose host equals lastHost comes before all others, while any
 * two other endpoints compare as equal.
 */
package com.mivovex.vpn.subscription

// Puts the last used host first.
class OrderedCandidatesCompareBy(private val lastHost: String) : java.util.Comparator<DomainConfigManager.Endpoint> {
    override fun compare(a: DomainConfigManager.Endpoint, b: DomainConfigManager.Endpoint): Int {
        return compareBy<DomainConfigManager.Endpoint> { if (it.host == lastHost) 0 else 1 }.compare(a, b)
    }
}
