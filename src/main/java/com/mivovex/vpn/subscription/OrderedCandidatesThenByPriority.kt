/*
 * Adds a priority comparison after previous: only when previous treats two endpoints as equal does
 * the lower priority number sort first.
 */
package com.mivovex.vpn.subscription

class OrderedCandidatesThenByPriority(private val previous: java.util.Comparator<DomainConfigManager.Endpoint>) : java.util.Comparator<DomainConfigManager.Endpoint> {
    override fun compare(a: DomainConfigManager.Endpoint, b: DomainConfigManager.Endpoint): Int {
        previous.compare(a, b).takeIf { it != 0 }?.let { return it }
        return compareBy<DomainConfigManager.Endpoint> { it.priority }.compare(a, b)
    }
}
