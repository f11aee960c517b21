// Stand-in for androidx.concurrent.futures.AbstractResolvableFuture under the renamed name the decompiled code uses.
package concurrent;

import androidx.concurrent.futures.AbstractResolvableFuture;

public abstract class Graph<V> extends AbstractResolvableFuture<V> {
}
