// Stand-in for com.journeyapps.barcodescanner.BarcodeResult with its protected sourceData public (as frame).
package app.scan;

import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

public class ScanResult extends BarcodeResult {
    public final FrameData frame;

    public ScanResult(Result result, FrameData frame) {
        super(result, frame);
        this.frame = frame;
    }
}
