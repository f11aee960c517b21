// Stand-in for com.google.zxing.BinaryBitmap: holds the real bitmap.
package zxing;

import common.HybridBinarizer;

public final class BinaryBitmap {
    final com.google.zxing.BinaryBitmap bitmap;

    public BinaryBitmap(HybridBinarizer binarizer) {
        bitmap = new com.google.zxing.BinaryBitmap(binarizer.binarizer);
    }
}
