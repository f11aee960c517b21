/*
 * Checks PortraitCaptureActivity's gallery path. pick sets up the activity, taps the gallery
 * button, saves the bitmap as a PNG temp file and returns that file's Uri as the picker result. It
 * then shuts down the activity's executor and waits up to 20 s for the decode, and idles the main
 * looper so the result or toast is posted. One test feeds a generated QR code; the other feeds a
 * plain white image. NATIVE graphics mode gives real pixels for compress and decode.
 */
package com.mivovex.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PortraitCaptureActivityTest {
    /** Picks the image through the gallery button, as the user would, and waits for the decode. */
    private PortraitCaptureActivity pick(Bitmap image) throws Exception {
        PortraitCaptureActivity activity = Robolectric.buildActivity(PortraitCaptureActivity.class).setup().get();
        Screens.text(activity, activity.getString(R.string.qr_select_from_gallery)).performClick();
        // The gallery button must start an ACTION_OPEN_DOCUMENT picker for a result; the same
        // intent is passed back with the chosen file.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());

        File file = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // shutdown lets the queued decode finish but accepts no new tasks, and awaitTermination
        // blocks until it ends; its boolean result is not checked.
        activity.executor.shutdown();
        activity.executor.awaitTermination(20, TimeUnit.SECONDS);
        // The decode posts its outcome to the main thread, so the looper is run before the result
        // or toast is read.
        Screens.idle();
        return activity;
    }

    private static Bitmap qr(String text) throws Exception {
        // Each true cell of the 300×300 matrix is painted black and every other pixel white,
        // giving a black-on-white code for the decoder.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        }
        return bitmap;
    }

    @Test
    public void aQrCodePickedFromTheGalleryComesBackAsTheScanResult() throws Exception {
        String link = "vless://11111111-1111-1111-1111-111111111111@qr.example.com:443#QR";
        PortraitCaptureActivity activity = pick(qr(link));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The decoded text must come back unchanged under the SCAN_RESULT extra.
        assertEquals(link, shadowOf(activity).getResultIntent().getStringExtra("SCAN_RESULT"));
    }

    @Test
    public void anImageWithoutACodeShowsTheFailureAndReturnsNothing() throws Exception {
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xFFFFFFFF);
        PortraitCaptureActivity activity = pick(blank);
        assertEquals(activity.getString(R.string.qr_not_found), ShadowToast.getTextOfLatestToast());
        // With no code found, the activity shows the not-found toast and stays open without
        // finishing.
        assertFalse(activity.isFinishing());
    }
}
