// Stand-in for Guava's ListenableFuture under the renamed name the decompiled code uses.
package m0

typealias ListenableFuture<V> = com.google.common.util.concurrent.ListenableFuture<V>
