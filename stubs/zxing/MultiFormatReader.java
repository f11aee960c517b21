// Stand-in for com.google.zxing.MultiFormatReader; readers holds the real reader once hints are set, as its Reader[] is private.
package zxing;

import app.barcode.DecodeResult;
import java.util.Map;

public final class MultiFormatReader {
    public com.google.zxing.MultiFormatReader readers;

    public void setHints(Map<com.google.zxing.DecodeHintType, ?> hints) {
        if (readers == null) readers = new com.google.zxing.MultiFormatReader();
        readers.setHints(hints);
    }

    public DecodeResult decodeInternal(BinaryBitmap image) throws NotFoundException {
        try {
            return new DecodeResult(readers.decodeWithState(image.bitmap));
        } catch (com.google.zxing.NotFoundException e) {
            throw new NotFoundException(e);
        }
    }

    public void reset() {
        if (readers != null) readers.reset();
    }
}
