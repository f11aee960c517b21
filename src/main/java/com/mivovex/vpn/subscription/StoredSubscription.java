/*
 * One saved subscription entry. It holds its id, its snapshot, whether it is expanded, the chosen
 * server id, a preferred host, its creation time and a pin flag. equals compares all seven fields.
 * hashCode folds the same seven in the same order, so the two stay consistent.
 */
package com.mivovex.vpn.subscription;

import com.mivovex.vpn.data.SubscriptionSnapshot;

import kotlin.jvm.internal.Intrinsics;

public final class StoredSubscription {
    public final String id;
    public final SubscriptionSnapshot snapshot;
    public final boolean isExpanded;
    public final String selectedServerId;
    public final String preferredHost;
    public final long createdAt;
    public final boolean isPinned;

    public StoredSubscription(String id, SubscriptionSnapshot snapshot, boolean isExpanded, String selectedServerId, String preferredHost, long createdAt, boolean isPinned) {
        this.id = id;
        this.snapshot = snapshot;
        this.isExpanded = isExpanded;
        this.selectedServerId = selectedServerId;
        this.preferredHost = preferredHost;
        this.createdAt = createdAt;
        this.isPinned = isPinned;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StoredSubscription)) {
            return false;
        }
        StoredSubscription storedSubscription = (StoredSubscription) obj;
        // Intrinsics.areEqual treats two nulls as equal. This matters for the nullable
        // selectedServerId and preferredHost.
        return Intrinsics.areEqual(this.id, storedSubscription.id) && Intrinsics.areEqual(this.snapshot, storedSubscription.snapshot) && this.isExpanded == storedSubscription.isExpanded && Intrinsics.areEqual(this.selectedServerId, storedSubscription.selectedServerId) && Intrinsics.areEqual(this.preferredHost, storedSubscription.preferredHost) && this.createdAt == storedSubscription.createdAt && this.isPinned == storedSubscription.isPinned;
    }

    @Override
    public final int hashCode() {
        // id and snapshot are hashed directly, so both are expected to be non-null. Each later
        // step multiplies the running value by 31 and then adds the next field.
        int hashCode = (this.snapshot.hashCode() + (this.id.hashCode() * 31)) * 31;
        int expandedHash = (Boolean.hashCode(this.isExpanded) + hashCode) * 31;
        String serverId = this.selectedServerId;
        // A null selected server id counts as 0. Two entries that differ only because one id is
        // null and the other is absent still hash the same.
        int serverHash = (expandedHash + (serverId == null ? 0 : serverId.hashCode())) * 31;
        String host = this.preferredHost;
        int hostHash = (serverHash + (host == null ? 0 : host.hashCode())) * 31;
        // Long.hashCode folds the upper and lower 32 bits of createdAt together, so large
        // timestamps still affect the hash.
        int combined = (Long.hashCode(this.createdAt) + hostHash) * 31;
        // isPinned is added last without a further multiply, which ends the chain.
        return Boolean.hashCode(this.isPinned) + combined;
    }

    @Override
    public final String toString() {
        return "StoredSubscription(id=" + this.id + ", snapshot=" + this.snapshot + ", isExpanded=" + this.isExpanded + ", selectedServerId=" + this.selectedServerId + ", preferredHost=" + this.preferredHost + ", createdAt=" + this.createdAt + ", isPinned=" + this.isPinned + ")";
    }
}
