// Stand-in for okio.ByteString under the renamed name the decompiled code uses.
package io;

import okio.ByteString;

public class Key extends ByteString {
    public Key(byte[] data) {
        super(data);
    }
}
