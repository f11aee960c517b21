// Stand-in for okio.Buffer (final there; size read as a field) under the renamed name the decompiled code uses.
package io;

import okio.Buffer;

public final class BitWriter {
    private final Buffer buffer = new Buffer();
    public long size;

    public void writeInt(int value) {
        buffer.writeInt(value);
        size = buffer.size();
    }

    public void writeAll(BitWriter source) {
        buffer.write(source.buffer, source.size);
        size = buffer.size();
        source.size = 0;
    }
}
