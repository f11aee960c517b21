// Stand-ins for androidx.concurrent.futures.DirectExecutor and the ListenableFuture that launchFuture returns, under the renamed names the decompiled code uses.
package o

typealias DirectExecutor = androidx.concurrent.futures.DirectExecutor
typealias l_2 = com.google.common.util.concurrent.ListenableFuture<*>
