// Stand-in for com.google.zxing.DecodeHintType: its constants, so hint keys stay the real enum.
package zxing;

public final class DecodeHintType {
    public static final com.google.zxing.DecodeHintType POSSIBLE_FORMATS = com.google.zxing.DecodeHintType.POSSIBLE_FORMATS;
    public static final com.google.zxing.DecodeHintType TRY_HARDER = com.google.zxing.DecodeHintType.TRY_HARDER;
    public static final com.google.zxing.DecodeHintType CHARACTER_SET = com.google.zxing.DecodeHintType.CHARACTER_SET;
}
