/*
 * Pairs a subscription's metadata with its parsed server list. equals, hashCode and toString are
 * all built from these two fields.
 */
package com.mivovex.vpn.subscription;

import com.mivovex.vpn.data.ServerProfile;
import com.mivovex.vpn.data.SubscriptionMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Parsed subscription payload
 */
public final class ParsedSubscription {
    public final SubscriptionMetadata metadata;

    public final ArrayList<ServerProfile> servers;

    public ParsedSubscription(SubscriptionMetadata metadata, ArrayList servers) {
        this.metadata = metadata;
        this.servers = servers;
    }

    public final SubscriptionMetadata getMetadata() {
        return this.metadata;
    }

    /**
     * Returns the stored ArrayList itself, not a copy, so changes made through the result are seen
     * by the servers field.
     */
    public final List<ServerProfile> getServers() {
        return this.servers;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof ParsedSubscription)) {
                return false;
            }
            ParsedSubscription parsed = (ParsedSubscription) obj;
            if (!this.metadata.equals(parsed.metadata) || !this.servers.equals(parsed.servers)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the two fields as metadata.hashCode() * 31 + servers.hashCode(). Objects that
        // are equal under equals therefore hash the same.
        return this.servers.hashCode() + (this.metadata.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Parsed(metadata=" + this.metadata + ", servers=" + this.servers + ")";
    }
}
