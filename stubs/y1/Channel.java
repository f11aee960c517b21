// Stand-in for kotlinx.coroutines.channels.Channel under the renamed name the decompiled code uses;
// Factory exposes the library's internal CHANNEL_DEFAULT_CAPACITY.
package y1;

public interface Channel<E> extends kotlinx.coroutines.channels.Channel<E> {
    final class Factory {
        public static final int CHANNEL_DEFAULT_CAPACITY =
                kotlinx.coroutines.channels.Channel.Factory.getCHANNEL_DEFAULT_CAPACITY$kotlinx_coroutines_core();
    }
}
