// Stand-in for kotlinx.coroutines.channels.BufferedChannel under the renamed name the decompiled code
// uses; delegates to the channel the public Channel(capacity) factory makes.
package y1

open class BufferedChannel<E> protected constructor(
    channel: kotlinx.coroutines.channels.Channel<E>,
) : kotlinx.coroutines.channels.Channel<E> by channel {
    constructor(capacity: Int) : this(kotlinx.coroutines.channels.Channel(capacity))
}
