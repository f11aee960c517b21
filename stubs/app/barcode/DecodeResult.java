// Stand-in for com.google.zxing.Result (final there) with R8's field names.
package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import java.util.Map;

public final class DecodeResult {
    public final String text;
    public final BarcodeFormat format;
    public final byte[] rawBytes;
    public final Map<ResultMetadataType, Object> metadata;

    public DecodeResult(Result result) {
        text = result.getText();
        format = result.getBarcodeFormat();
        rawBytes = result.getRawBytes();
        metadata = result.getResultMetadata();
    }
}
