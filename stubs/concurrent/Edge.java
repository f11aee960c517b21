// Stand-in for androidx.concurrent.futures.AbstractResolvableFuture.Listener (package-private there) under the renamed name the decompiled code uses.
package concurrent;

public final class Edge {
}
