// Stand-in for androidx.emoji2.text.flatbuffer.MetadataList (not in these libraries) under the renamed name the decompiled code uses: a flatbuffer table's position.
package emoji;

import java.nio.ByteBuffer;

public final class MetadataEntry {
    public ByteBuffer buffer;
    public int position;
    public int vtableStart;
    public int vtableSize;
}
