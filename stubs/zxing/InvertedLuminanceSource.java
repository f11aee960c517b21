// Stand-in for com.google.zxing.InvertedLuminanceSource under the renamed name.
package zxing;

public class InvertedLuminanceSource extends LuminanceSource {
    public InvertedLuminanceSource(LuminanceSource delegate) {
        super(new com.google.zxing.InvertedLuminanceSource(delegate.source));
    }
}
