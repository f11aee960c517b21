/*
 * Multiplexes many small deferred jobs into one Runnable. kind picks the job, and target and arg
 * carry its inputs, which each case casts to the types it expects; a mismatched pairing fails with
 * ClassCastException. Jobs include scheduling the delayed startup profile write, chaining serial
 * commands, returning barcode results, decoding a QR code from a URI, measuring server latency,
 * notifying WorkManager listeners, handing a core controller to the VPN service, cancelling work
 * and delivering fonts. Kind 5 creates a kind 6 runner with the roles swapped, so one decode moves
 * from a background thread to the UI thread.
 */
package app.loader;

import app.serial.SerialRunner;

import app.ui.IndexedTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.os.HandlerCompat;
import androidx.profileinstaller.ProfileInstallerInitializer;
import androidx.work.impl.model.WorkGenerationalId;

import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.RawImageData;
import com.mivovex.vpn.MainActivity;
import com.mivovex.vpn.PortraitCaptureActivity;
import com.mivovex.vpn.ServerListActivity;
import com.mivovex.vpn.core.MivovexVpnService;
import com.mivovex.vpn.data.ServerProfile;
import com.mivovex.vpn.data.SubscriptionSnapshot;

import kotlin.jvm.internal.Intrinsics;
import app.vpn.util.VpnHelpers;
import app.xray.util.CoroutineUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import libv2ray.CoreController;

public final class TaskRunner implements Runnable {
    /**
     * Values 0 through 13 each select a case; any other value, negative ones included, reaches the
     * font-callback default.
     */
    public final int kind;
    public final Object target;
    public final Object arg;

    public TaskRunner(Object target, int kind, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ((ProfileInstallerInitializer) this.target).getClass();
                // Math.max(1000, 1) is 1000, so nextInt gives 0–999 and the delay is 5000–5999 ms;
                // for example, a draw of 420 posts StartupTask step 0 after 5420 ms.
                HandlerCompat.createAsync(Looper.getMainLooper()).postDelayed(
                        new StartupTask((Context) this.arg, 0),
                        new Random().nextInt(Math.max(1000, 1)) + 5000);
            }
            return;
            // Runs the command, then always calls scheduleNext, even if the command throws, so the
            // serial queue keeps moving; the exception still propagates afterwards.
            case 1: {
                Runnable command = (Runnable) target;
                Intrinsics.checkNotNullParameter(command, "$command");
                SerialRunner runner = (SerialRunner) arg;
                Intrinsics.checkNotNullParameter(runner, "this$0");
                try {
                    command.run();
                    return;
                } finally {
                    runner.scheduleNext();
                }
            }
            case 2: {
                app.scan.CaptureController controller =
                        (app.scan.CaptureController) ((app.capture.CaptureCallback) this.target).controller;
                CaptureActivity captureActivity = controller.activity;
                app.scan.ScanResult scanResult = (app.scan.ScanResult) this.arg;
                String path = null;
                // Only when saveImage is set: the YUV frame is compressed to JPEG at quality 90,
                // decoded at half size (inSampleSize 2 turns 1280×720 into 640×360), rotated, then
                // written at quality 100 to a temporary file in the cache directory.
                if (controller.saveImage) {
                    app.scan.FrameData sourceData = scanResult.frame;
                    RawImageData imageData = sourceData.image;
                    YuvImage image = new YuvImage(imageData.getData(), sourceData.getImageFormat(), imageData.getWidth(),
                            imageData.getHeight(), null);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    image.compressToJpeg(new Rect(0, 0, imageData.getWidth(), imageData.getHeight()), 90, baos);
                    byte[] rawImage = baos.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length, options);
                    if (sourceData.rotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate((float) sourceData.rotation);
                        // createBitmap with a rotation matrix returns a rotated copy; a 90 degree
                        // turn swaps width and height.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                    }
                    try {
                        File targetImage = File.createTempFile("barcodeimage", ".jpg", captureActivity.getCacheDir());
                        FileOutputStream fileOutput = new FileOutputStream(targetImage);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutput);
                        fileOutput.close();
                        path = targetImage.getAbsolutePath();
                    } catch (IOException e) {
                        Log.w("k", "Unable to create temporary file and store bitmap! " + e);
                    }
                }
                Result result = scanResult.getResult();
                Intent returnIntent = new Intent("com.google.zxing.client.android.SCAN");
                returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                returnIntent.putExtra("SCAN_RESULT", result.getText());
                returnIntent.putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().toString());
                byte[] rawBytes = result.getRawBytes();
                // Raw bytes are attached only when present and non-empty.
                if (rawBytes != null && rawBytes.length > 0) {
                    returnIntent.putExtra("SCAN_RESULT_BYTES", rawBytes);
                }
                Map resultMetadata = result.getResultMetadata();
                if (resultMetadata != null) {
                    if (resultMetadata.containsKey(ResultMetadataType.UPC_EAN_EXTENSION)) {
                        returnIntent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION",
                                resultMetadata.get(ResultMetadataType.UPC_EAN_EXTENSION).toString());
                    }
                    Number orientation = (Number) resultMetadata.get(ResultMetadataType.ORIENTATION);
                    if (orientation != null) {
                        returnIntent.putExtra("SCAN_RESULT_ORIENTATION", orientation.intValue());
                    }
                    String ec = (String) resultMetadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
                    if (ec != null) {
                        returnIntent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ec);
                    }
                    // Each byte segment gets its own extra, numbered from 0, as in
                    // SCAN_RESULT_BYTE_SEGMENTS_0 then _1.
                    Iterable byteSegments = (Iterable) resultMetadata.get(ResultMetadataType.BYTE_SEGMENTS);
                    if (byteSegments != null) {
                        int i = 0;
                        for (byte[] byteSegment : (Iterable<byte[]>) byteSegments) {
                            returnIntent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + i, byteSegment);
                            i++;
                        }
                    }
                }
                if (path != null) {
                    returnIntent.putExtra("SCAN_RESULT_IMAGE_PATH", path);
                }
                // -1 is Activity.RESULT_OK; finishCapture runs after the result is set so the
                // result reaches the caller.
                captureActivity.setResult(-1, returnIntent);
                controller.finishCapture();
            }
            return;
            // Kinds 3 and 4 hand arg straight to static MainActivity helpers, with the activity in
            // target.
            case 3:
                SubscriptionSnapshot updated = (SubscriptionSnapshot) this.arg;
                MainActivity.applyUpdatedSubscription((MainActivity) this.target, updated);
                return;
            case 4:
                MainActivity.pingServerFor((MainActivity) this.target, (String) this.arg);
                return;
            // The decode runs on the current thread, and any Throwable is wrapped as a failure
            // value instead of thrown. The outcome then goes to kind 6 on the UI thread, with
            // result as target and activity as arg.
            case 5: {
                PortraitCaptureActivity activity = (PortraitCaptureActivity) this.target;
                Uri uri = (Uri) this.arg;
                Object result;
                try {
                    result = activity.decodeQrFromUri(uri);
                } catch (Throwable x) {
                    result = CoroutineUtils.createFailure(x);
                }
                activity.runOnUiThread(new TaskRunner(result, 6, activity));
            }
            return;
            case 6: {
                PortraitCaptureActivity activity = (PortraitCaptureActivity) this.arg;
                Object result = this.target;
                // Anything that is not a Failure is taken to be the decoded text and returned as a
                // QR_CODE result.
                if (!(result instanceof app.result.Failure)) {
                    String text = (String) result;
                    Intent intent = new Intent();
                    intent.putExtra("SCAN_RESULT", text);
                    intent.putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
                Throwable error = app.result.Outcome.errorOf(result);
                // A non-null error from errorOf shows a short toast built from a string resource.
                if (error != null) {
                    Toast.makeText(activity, activity.getString(2131624128), Toast.LENGTH_SHORT).show();
                }
            }
            return;
            // Measures latency for every server in the active subscription. Each server's task
            // goes to the activity's worker pool, and this thread then waits a bounded time before
            // saving whatever latencies were collected.
            case 7: {
                CountDownLatch latch;
                ServerListActivity activity = (ServerListActivity) this.target;
                SubscriptionSnapshot activeSubscription = (SubscriptionSnapshot) this.arg;
                int attempts;
                ConcurrentHashMap latencyMap = new ConcurrentHashMap();
                try {
                    app.latency.CoreEnvironment.prepare(activity);
                    // The latch count equals the server count, so the wait ends early once that
                    // many countdowns have happened.
                    latch = new CountDownLatch(activeSubscription.getServers().size());
                    for (ServerProfile server : activeSubscription.getServers()) {
                        activity.workerPool.execute(
                                new IndexedTask(latencyMap, server, activity, activeSubscription, latch, 4));
                    }
                    // This is ceil(servers / 6), with a floor of 1; for example, 13 servers give
                    // (13+5)/6 = 3, and 0 servers give 0, raised to 1.
                    int pingCount = (activeSubscription.getServers().size() + 5) / 6;
                    if (pingCount < 1) {
                        pingCount = 1;
                    }
                    SharedPreferences pStore = activity.getSharedPreferences("mivovex_ui", Context.MODE_PRIVATE);
                    int savedSeconds;
                    int currentSeconds;
                    // The newer key wins; the older key is a fallback, and both default to 3
                    // seconds.
                    if (pStore.contains("ping_timeout_sec")) {
                        savedSeconds = pStore.getInt("ping_timeout_sec", 3);
                    } else {
                        savedSeconds = pStore.getInt("ping_timeout_seconds", 3);
                    }
                    if (pStore.getBoolean("ping_fast_v1_migrated", false)) {
                        currentSeconds = CoroutineUtils.clamp(savedSeconds, 2, 10);
                    } else {
                        // A stored value of 8 seconds is reset to 3 during the one-time migration.
                        currentSeconds = savedSeconds == 8 ? 3 : CoroutineUtils.clamp(savedSeconds, 2, 10);
                        pStore.edit()
                                .putBoolean("ping_fast_v1_migrated", true)
                                .putInt("ping_timeout_sec", currentSeconds)
                                .putInt("ping_timeout_seconds", currentSeconds)
                                .apply();
                    }
                    attempts = pingCount;
                    try {
                        // Timeout is clamp((seconds + 2) × attempts, 5, 18); for example, 3 s and
                        // 3 attempts give 15 s, 10 s and 2 attempts give 24, capped at 18, and 2 s
                        // and 1 attempt give 4, raised to 5. After a timeout, the partial map is
                        // still applied.
                        latch.await(CoroutineUtils.clamp((currentSeconds + 2) * attempts, 5, 18), TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // An interrupt is rethrown unchecked; the finally block still posts the UI
                        // task.
                        throw rethrowUnchecked(e);
                    }
                    com.mivovex.vpn.subscription.SubscriptionRepository repository = activity.repository;
                    // An unset repository fails with Kotlin's uninitialized-property exception,
                    // after the wait.
                    if (repository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repository");
                        throw null;
                    }
                    String activeId = repository.resolveActiveId();
                    // Latencies are saved only when an active subscription id resolves.
                    if (activeId != null) {
                        repository.applyLatencies(latencyMap, activeId);
                    }
                } finally {
                    // The UI task is posted whether the measurement succeeded or threw.
                    activity.runOnUiThread(new app.scan.ActivityTask(5, activity));
                }
            }
            return;
            case 8: {
                app.work.WorkProcessor dispatcher = (app.work.WorkProcessor) this.target;
                WorkGenerationalId snapshot = (WorkGenerationalId) this.arg;
                // Holding the dispatcher's lock keeps the listener list stable while every
                // listener is told the work ran, with false as the second argument.
                synchronized (dispatcher.lock) {
                    Iterator iterator = dispatcher.listeners.iterator();
                    while (iterator.hasNext()) {
                        ((androidx.work.impl.ExecutionListener) iterator.next()).onExecuted(snapshot, false);
                    }
                }
                return;
            }
            case 9:
                MivovexVpnService.onControllerReady((MivovexVpnService) this.target, (CoreController) this.arg);
                return;
            case 10: {
                app.scheduler.CommandHandler receiver = (app.scheduler.CommandHandler) this.target;
                androidx.work.impl.StartStopToken startMessage = (androidx.work.impl.StartStopToken) this.arg;
                // Passes the token to the delegate's stopWork with reason code 3.
                receiver.delegate.stopWork(startMessage, 3);
                return;
            }
            case 11: {
                // This follows the same pattern as kind 1 with the roles reversed: the command is
                // in arg, the runner is in target, and getClass null-checks the runner.
                Runnable command = (Runnable) this.arg;
                SerialRunner guard = (SerialRunner) this.target;
                guard.getClass();
                try {
                    command.run();
                } finally {
                    guard.scheduleNext();
                }
                return;
            }
            case 12: {
                Iterator iterator = ((List) this.target).iterator();
                while (iterator.hasNext()) {
                    ((androidx.work.impl.constraints.ConstraintListener) iterator.next())
                            .onConstraintChanged(((app.tracker.StateTracker) this.arg).currentState);
                }
                return;
            }
            case 13: {
                a0.r manager = (a0.r) this.target;
                // The UUID goes to VpnHelpers.cancelWorkChain in its string form, together with
                // the target.
                String id = ((UUID) this.arg).toString();
                Intrinsics.checkNotNullExpressionValue(id, "id.toString()");
                VpnHelpers.cancelWorkChain(manager, id);
                return;
            }
            default: {
                // Delivers the loaded typeface in arg to the font callback in target.
                Typeface tf = (Typeface) this.arg;
                ((ResourcesCompat.FontCallback) this.target).onFontRetrieved(tf);
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The generic cast is erased, so the checked exception is thrown unchanged. The declared
        // RuntimeException return type lets callers write throw rethrowUnchecked(e), which
        // satisfies flow analysis.
        throw (T) thrown;
    }
}
