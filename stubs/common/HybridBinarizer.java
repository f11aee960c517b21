// Stand-in for com.google.zxing.common.HybridBinarizer over a zxing.LuminanceSource.
package common;

import zxing.LuminanceSource;

public final class HybridBinarizer {
    public final com.google.zxing.common.HybridBinarizer binarizer;

    public HybridBinarizer(LuminanceSource source) {
        binarizer = new com.google.zxing.common.HybridBinarizer(source.source);
    }
}
