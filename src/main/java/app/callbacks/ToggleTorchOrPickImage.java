/*
 * Handles the two QR-scan buttons by mode. The torch branch flips the activity's isProcessing flag
 * and sets the scanner torch to match it. A failure is caught, the flag is cleared and a toast is
 * shown. Every other mode opens the system document picker for images and waits for the result
 * under a request code.
 */
package app.callbacks;

import android.content.Intent;
import android.widget.Toast;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.mivovex.vpn.PortraitCaptureActivity;
import com.mivovex.vpn.R;

import app.xray.util.ResultsKt;
import kotlin.jvm.internal.Intrinsics;
import core.Failure;
import core.UnitValue;
import functions.ObjectSupplier;

/**
 * Единый {@link ObjectSupplier} для кнопок экрана сканирования QR.
 *
 *   mode == TORCH — переключает фонарь в {@code scannerView}. Любая ошибка
 *                   переводится в {@link core.Failure}, флаг сбрасывается
 *                   и показывается Toast.
 *   mode == PICK  — запуск системного пикера ({@code OPEN_DOCUMENT}) для
 *                   выбора изображения QR.
 */
public final class ToggleTorchOrPickImage implements ObjectSupplier {
    public static final int TORCH = 0;
    public static final int PICK  = 1;

    private final int mode;
    private final PortraitCaptureActivity activity;

    public ToggleTorchOrPickImage(PortraitCaptureActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override public Object get() {
        UnitValue unit = UnitValue.INSTANCE;
        switch (mode) {
            case TORCH: {
                // The flag is flipped before the try, so the attempt uses the new state. On
                // failure it is set to false rather than flipped back, which restores a failed
                // switch-on and keeps a failed switch-off.
                activity.isProcessing = !activity.isProcessing;
                Object torchResult;
                try {
                    DecoratedBarcodeView scannerView = activity.barcodeView;
                    // A missing scanner view throws inside the try, so it shows the same failure
                    // toast instead of crashing.
                    if (scannerView == null) Intrinsics.throwUninitializedPropertyAccessException("scannerView");
                    if (activity.isProcessing) {
                        scannerView.getBarcodeView().setTorch(true);
                    } else {
                        scannerView.getBarcodeView().setTorch(false);
                    }
                    torchResult = unit;
                } catch (Throwable th) {
                    // Any throwable, including one from setTorch, becomes the failure result that
                    // is tested next.
                    torchResult = ResultsKt.createFailure(th);
                }
                if (torchResult instanceof Failure) {
                    activity.isProcessing = false;
                    Toast.makeText(activity,
                        activity.getString(R.string.torch_failed),
                        Toast.LENGTH_SHORT).show();
                }
                return unit;
            }
            default: {
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("image/*");
                // Код запроса, по которому активность получает выбранное изображение.
                activity.startActivityForResult(intent, 7201);
                return unit;
            }
        }
    }
}
