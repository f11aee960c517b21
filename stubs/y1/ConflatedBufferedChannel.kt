// Stand-in for kotlinx.coroutines.channels.ConflatedBufferedChannel under the renamed name the
// decompiled code uses; delegates to the channel Channel(capacity, onBufferOverflow) makes.
package y1

class ConflatedBufferedChannel<E>(capacity: Int, onBufferOverflow: BufferOverflow) :
    BufferedChannel<E>(kotlinx.coroutines.channels.Channel(capacity, onBufferOverflow))
