// Stand-in for com.journeyapps.barcodescanner.SourceData with its private fields public (image = data).
package app.scan;

import com.journeyapps.barcodescanner.RawImageData;
import com.journeyapps.barcodescanner.SourceData;

public class FrameData extends SourceData {
    public final RawImageData image;
    public final int rotation;

    public FrameData(byte[] data, int width, int height, int imageFormat, int rotation) {
        super(data, width, height, imageFormat, rotation);
        image = new RawImageData(data, width, height);
        this.rotation = rotation;
    }
}
