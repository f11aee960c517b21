// Stand-in for com.journeyapps.barcodescanner.CaptureManager with its private fields public (saveImage = returnBarcodeImagePath).
package app.scan;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class CaptureController extends CaptureManager {
    public final CaptureActivity activity;
    /**
     * CaptureManager sets its own private flag from the intent, but this field is separate: it
     * starts false and this stub never sets it.
     */
    public boolean saveImage;

    public CaptureController(CaptureActivity activity, DecoratedBarcodeView barcodeView) {
        super(activity, barcodeView);
        this.activity = activity;
    }

    public void finishCapture() {
        closeAndFinish();
    }
}
