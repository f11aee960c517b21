// Stand-in for com.journeyapps.barcodescanner.BarcodeResult with its protected fields public (frame = sourceData).
package app.scan;

import app.barcode.DecodeResult;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

public class ScanResult extends BarcodeResult {
    public final DecodeResult result;
    public final FrameData frame;

    public ScanResult(Result result, FrameData frame) {
        super(result, frame);
        this.result = new DecodeResult(result);
        this.frame = frame;
    }
}
