// Stand-in for com.google.zxing.RGBLuminanceSource under the renamed name.
package zxing;

public class RGBLuminanceSource extends LuminanceSource {
    public RGBLuminanceSource(int width, int height, int[] pixels) {
        super(new com.google.zxing.RGBLuminanceSource(width, height, pixels));
    }
}
