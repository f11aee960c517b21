// Stand-in for com.google.zxing.BarcodeFormat: its constants, so hint values stay the real enum.
package zxing;

public final class BarcodeFormat {
    public static final com.google.zxing.BarcodeFormat QR_CODE = com.google.zxing.BarcodeFormat.QR_CODE;
}
