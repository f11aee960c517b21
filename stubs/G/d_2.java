// Stand-in for the zxing Writer R8 left as G.d_2 (the int is its merged-class id; h = encode).
package G;

import C0.b_2;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

public final class d_2 {
    public d_2(int kind) {
    }

    public b_2 h(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        return new b_2(new MultiFormatWriter().encode(contents, format, width, height));
    }
}
