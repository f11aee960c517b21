// Stand-in for androidx.concurrent.futures.AbstractResolvableFuture.Waiter (package-private there) under the renamed name the decompiled code uses.
package concurrent;

public final class Node {
}
