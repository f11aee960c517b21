// Stand-in for com.google.zxing.common.BitMatrix with R8's names (b = width, c = height, b(x, y) = get).
package C0;

import com.google.zxing.common.BitMatrix;

public final class b_2 {
    private final BitMatrix matrix;

    public b_2(BitMatrix matrix) {
        this.matrix = matrix;
    }

    public int getB() {
        return matrix.getWidth();
    }

    public int getC() {
        return matrix.getHeight();
    }

    public boolean b(int x, int y) {
        return matrix.get(x, y);
    }
}
