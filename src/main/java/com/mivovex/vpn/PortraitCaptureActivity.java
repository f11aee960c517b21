/*
 * Extends the barcode scanner's capture screen with its own overlay and a way to read a QR code
 * from a picked image. initializeContent keeps the base scanner view and stacks a full-screen
 * layer over the activity content, with a close button at the top and two equal buttons at the
 * bottom, all styled by createRippleBackground and sized by dpToPx. A picked image comes back
 * through onActivityResult, which queues a TaskRunner with its URI on the single-thread executor.
 * decodeQrFromUri turns such a URI into text, and onDestroy stops the executor.
 */
package com.mivovex.vpn;

import com.google.zxing.common.HybridBinarizer;

import app.xray.util.CoroutineUtils;

import app.callbacks.ActionClickListener;
import app.callbacks.ActivityClickListener;
import app.callbacks.ToggleTorchOrPickImage;
import app.callbacks.ImageDownscaleListener;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.LayoutPair;
import base.ResultHelper;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import collections.CollectionsCompat;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.loader.TaskRunner;

import app.support.AppHelpers;

import functions.ObjectSupplier;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.InvertedLuminanceSource;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;

public final class PortraitCaptureActivity extends CaptureActivity {
    public static final int DEFAULT_INDEX = 0b0;
    private static final int REQ_PICK_IMAGE = 7201;
    /**
     * One worker thread, so picked images are handled one after another away from the main thread.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public DecoratedBarcodeView barcodeView;
    public boolean isProcessing;

    @Override
    public final DecoratedBarcodeView initializeContent() {
        DecoratedBarcodeView view = super.initializeContent();
        this.barcodeView = view;
        view.setStatusText("");

        // The overlay is added last to the activity's content frame, so it draws above the scanner
        // view and its gravity-placed children sit against the screen edges.
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
        FrameLayout overlay = new FrameLayout(this);
        root.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        TextView closeButton = new TextView(this);
        closeButton.setText("×");
        closeButton.setTextSize(34f);
        closeButton.setTextColor(Color.WHITE);
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setContentDescription(getString(R.string.cancel));
        closeButton.setBackground(createRippleBackground(28));
        closeButton.setOnClickListener(new ActivityClickListener(this, 4));
        // A 58dp square with a 28dp corner radius, so the background is nearly a circle (half of
        // 58 is 29).
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                dpToPx(58),
                dpToPx(58),
                Gravity.START | Gravity.TOP);
        closeParams.leftMargin = dpToPx(20);
        closeParams.topMargin = dpToPx(22);
        overlay.addView(closeButton, closeParams);

        LinearLayout buttonRow = new LinearLayout(this);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.CENTER);

        TextView galleryButton = createButton(this, getString(R.string.qr_select_from_gallery),
                R.drawable.ic_qr_gallery, new ToggleTorchOrPickImage(this, ToggleTorchOrPickImage.PICK));
        TextView flashButton = createButton(this, getString(R.string.toggle_flash),
                R.drawable.ic_qr_flash, new ToggleTorchOrPickImage(this, ToggleTorchOrPickImage.TORCH));

        // Both buttons use width 0 with weight 1, so they split the row equally; the 10dp end and
        // start margins leave a 20dp gap between them.
        LinearLayout.LayoutParams galleryParams = new LinearLayout.LayoutParams(
                0,
                dpToPx(58),
                1f);
        galleryParams.setMarginEnd(dpToPx(10));
        buttonRow.addView(galleryButton, galleryParams);

        LinearLayout.LayoutParams flashParams = new LinearLayout.LayoutParams(
                0,
                dpToPx(58),
                1f);
        flashParams.setMarginStart(dpToPx(10));
        buttonRow.addView(flashButton, flashParams);

        FrameLayout.LayoutParams rowParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                dpToPx(58),
                Gravity.BOTTOM);
        rowParams.leftMargin = dpToPx(28);
        rowParams.rightMargin = dpToPx(28);
        rowParams.bottomMargin = dpToPx(54);
        overlay.addView(buttonRow, rowParams);
        return view;
    }

    /**
     * Rounded rectangle with a translucent white ripple (alpha 0x33, about 20%); with no mask, the
     * ripple is clipped to the rounded shape.
     */
    public final RippleDrawable createRippleBackground(int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor("#34307F"));
        drawable.setCornerRadius(dpToPx(radiusDp));
        return new RippleDrawable(
                ColorStateList.valueOf(0x33ffffff),
                drawable,
                null);
    }

    /**
     * Truncates rather than rounds: 58dp at density 2.75 is 159.5 and gives 159 px.
     */
    public final int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only image picker results are handled here; every other request code goes to the base
        // class unchanged.
        if (requestCode != REQ_PICK_IMAGE) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // A cancelled pick, a missing Intent or a missing URI ends quietly, without the processing
        // toast.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        Uri uri = data.getData();
        if (uri == null) return;
        Toast.makeText(this, getString(R.string.qr_processing), Toast.LENGTH_SHORT).show();
        executor.execute(new TaskRunner(this, 5, uri));
    }

    /**
     * Runs synchronously and returns the text of the first attempt that succeeds, plain then
     * inverted; it throws when both fail, and IOException can come from opening or decoding the
     * image.
     */
    public final String decodeQrFromUri(Uri uri) throws IOException {
        ImageDecoder.Source source = ImageDecoder.createSource(getContentResolver(), uri);
        Bitmap bitmap = ImageDecoder.decodeBitmap(source, new ImageDownscaleListener());
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // One ARGB int per pixel with a row stride equal to the width, so a 1000x800 bitmap
            // needs 800,000 ints.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            LuminanceSource luminanceSource = new RGBLuminanceSource(width, height, pixels);
            // QR_CODE is the only allowed format, TRY_HARDER trades speed for accuracy, and UTF-8
            // is used to read the payload bytes.
            Map hints = CollectionsCompat.toMap(new LayoutPair[]{
                    new LayoutPair(DecodeHintType.POSSIBLE_FORMATS, AppHelpers.listOf(BarcodeFormat.QR_CODE)),
                    new LayoutPair(DecodeHintType.TRY_HARDER, true),
                    new LayoutPair(DecodeHintType.CHARACTER_SET, "UTF-8")
            });
            Object decoded;
            // decoded holds either the text or what wrapFailure builds from the error; catching
            // Throwable means any error, not only NotFoundException, leads to the retry below.
            try { decoded = decodeWithHints(hints, luminanceSource); } catch (Throwable t) { decoded = CoroutineUtils.wrapFailure(t); }
            // Retry with inverted colors when the plain image can't be decoded
            if (ResultHelper.exceptionOrNull(decoded) != null) {
                try {
                    decoded = decodeWithHints(hints, new InvertedLuminanceSource(luminanceSource));
                } catch (Throwable t) {
                    decoded = CoroutineUtils.wrapFailure(t);
                }
            }
            // Only the last attempt's outcome reaches throwIfFailed; when it returns, the cast
            // treats decoded as the text.
            CoroutineUtils.throwIfFailed(decoded);
            return (String) decoded;
        } finally {
            // Runs on success and on failure; the pixels were already copied, so freeing the
            // bitmap does not affect the luminance source.
            bitmap.recycle();
        }
    }

    /**
     * A fresh reader per call keeps the plain and inverted attempts from sharing state, and it is
     * reset even when no code is found; HybridBinarizer turns luminance into the black-and-white
     * image the reader scans.
     */
    public static final String decodeWithHints(Map hints, LuminanceSource source) throws NotFoundException {
        MultiFormatReader reader = new MultiFormatReader();
        try {
            reader.setHints(hints);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            return reader.decodeWithState(bitmap).getText();
        } finally {
            reader.reset();
        }
    }

    @Override
    public final void onDestroy() {
        // shutdownNow interrupts a decode still running and drops queued ones before the activity
        // is torn down.
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Static but tied to the activity for dp conversion and the shared ripple style; the icon sits
     * at the start of the text, 9dp away, and onClick is wrapped in an ActionClickListener.
     */
    public static final TextView createButton(PortraitCaptureActivity activity, String text, int iconRes, ObjectSupplier onClick) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextSize(16f);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setPadding(activity.dpToPx(12), 0, activity.dpToPx(12), 0);
        button.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        button.setCompoundDrawablePadding(activity.dpToPx(9));
        button.setBackground(activity.createRippleBackground(18));
        button.setOnClickListener(new ActionClickListener(onClick, 0b1));
        return button;
    }
}
