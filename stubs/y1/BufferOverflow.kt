// Stand-in for kotlinx.coroutines.channels.BufferOverflow under the renamed name the decompiled code uses.
package y1

typealias BufferOverflow = kotlinx.coroutines.channels.BufferOverflow
