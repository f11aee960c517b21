/*
 * Sets up decoding for an ImageDecoder once the image header is known. It always forces a software
 * allocator. When the larger side is over 2560 pixels, it asks for a proportionally smaller target
 * size and keeps each side at one pixel or more.
 */
package app.callbacks;

import android.graphics.ImageDecoder;

import kotlin.jvm.internal.Intrinsics;

/**
 * {@link ImageDecoder.OnHeaderDecodedListener}, считающий масштаб декодирования
 * и ограничивающий максимальную сторону 2560px.
 */
public final class ImageDownscaleListener implements ImageDecoder.OnHeaderDecodedListener {
    private static final int MAX_DIMENSION = 2560;

    @Override public void onHeaderDecoded(ImageDecoder decoder,
                                          ImageDecoder.ImageInfo info,
                                          ImageDecoder.Source source) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        Intrinsics.checkNotNullParameter(info, "info");
        Intrinsics.checkNotNullParameter(source, "<unused var>");
        // The allocator is set before the early return, so images small enough to keep their size
        // are also decoded into software memory.
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);

        int w = info.getSize().getWidth();
        int h = info.getSize().getHeight();
        int rawMax = Math.max(w, h);
        if (rawMax <= MAX_DIMENSION) return;

        // Example: 4000x3000 gives scale 0.64 and a 2560x1920 target. A 100000x10 strip gives
        // scale 0.0256, so its height becomes 0.256, which the int cast truncates to 0 and the
        // next check raises to minSize.
        double scale = (double) MAX_DIMENSION / rawMax;
        int targetW = (int) (w * scale);
        int targetH = (int) (h * scale);
        if (targetW < minSize) targetW = minSize;
        if (targetH < minSize) targetH = minSize;
        decoder.setTargetSize(targetW, targetH);
    }

    /** Минимально допустимая сторона декодируемого изображения — защита
     *  от нулевого размера при сильно вытянутых пропорциях. */
    private final int minSize = 1;
}
