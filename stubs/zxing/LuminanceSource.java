// Stand-in for com.google.zxing.LuminanceSource: holds the real source.
package zxing;

public class LuminanceSource {
    public final com.google.zxing.LuminanceSource source;

    LuminanceSource(com.google.zxing.LuminanceSource source) {
        this.source = source;
    }
}
