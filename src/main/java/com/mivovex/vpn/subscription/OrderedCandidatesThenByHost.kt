/*
 * Adds a host comparison after previous: only when previous treats two endpoints as equal does the
 * plain string order of their host names decide.
 */
package com.mivovex.vpn.subscription

class OrderedCandidatesThenByHost(private val previous: java.util.Comparator<DomainConfigManager.Endpoint>) : java.util.Comparator<DomainConfigManager.Endpoint> {
    override fun compare(a: DomainConfigManager.Endpoint, b: DomainConfigManager.Endpoint): Int {
        previous.compare(a, b).takeIf { it != 0 }?.let { return it }
        return compareBy<DomainConfigManager.Endpoint> { it.host }.compare(a, b)
    }
}
