// Stand-in for com.google.zxing.ResultMetadataType: its constants, so metadata keys stay the real enum.
package app.barcode;

import com.google.zxing.ResultMetadataType;

public final class MetadataKey {
    public static final ResultMetadataType UPC_EAN_EXTENSION = ResultMetadataType.UPC_EAN_EXTENSION;
    public static final ResultMetadataType ORIENTATION = ResultMetadataType.ORIENTATION;
    public static final ResultMetadataType ERROR_CORRECTION_LEVEL = ResultMetadataType.ERROR_CORRECTION_LEVEL;
    public static final ResultMetadataType BYTE_SEGMENTS = ResultMetadataType.BYTE_SEGMENTS;
}
