// Stand-in for com.journeyapps.barcodescanner.RawImageData with its private fields public.
package app.image;

import com.journeyapps.barcodescanner.RawImageData;

public class RawImage extends RawImageData {
    public final byte[] data;
    public final int width;
    public final int height;

    public RawImage(byte[] data, int width, int height) {
        super(data, width, height);
        this.data = data;
        this.width = width;
        this.height = height;
    }
}
