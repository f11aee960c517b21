// Stand-in for kotlinx.coroutines.flow.FlowCollector under the renamed name the decompiled code uses.
package z1

typealias FlowCollector<T> = kotlinx.coroutines.flow.FlowCollector<T>
