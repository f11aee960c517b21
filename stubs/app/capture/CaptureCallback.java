// Stand-in for CaptureManager's BarcodeCallback (com.journeyapps.barcodescanner), whose outer manager R8 named controller.
package app.capture;

import app.scan.CaptureController;

public final class CaptureCallback {
    public final CaptureController controller;

    public CaptureCallback(CaptureController controller) {
        this.controller = controller;
    }
}
