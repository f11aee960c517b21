// Stand-in for com.journeyapps.barcodescanner.SourceData with its private fields public.
package app.scan;

import app.image.RawImage;
import com.journeyapps.barcodescanner.SourceData;

public class FrameData extends SourceData {
    public final RawImage image;
    public final int imageFormat;
    public final int rotation;

    public FrameData(byte[] data, int width, int height, int imageFormat, int rotation) {
        super(data, width, height, imageFormat, rotation);
        image = new RawImage(data, width, height);
        this.imageFormat = imageFormat;
        this.rotation = rotation;
    }
}
