/*
 * Starts the activity the manifest names as launcher, using the package manager's launch intent
 * and the class it points to, then sets it up and makes it visible so its window has a real size.
 * After the main looper runs pending work, the decor view is drawn into a bitmap with native
 * graphics and written as a PNG, and every shown, non-empty text is written one per line.
 */
package com.mivovex.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the app as Android would, through the manifest's launcher
 * activity, under Robolectric with the real resources, and leaves target/start-screen.png and the
 * visible texts in target/start-screen.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws when width or height is zero, which is why the activity is made
        // visible first.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Both paths are relative to the working directory, and the target directory must already
        // exist or opening the files throws.
        try (FileOutputStream png = new FileOutputStream("target/start-screen.png");
             PrintWriter texts = new PrintWriter("target/start-screen.txt", "UTF-8")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            // Texts come out in the depth-first order Screens.views walks the tree, parent before
            // children.
            for (TextView view : Screens.views(screen, TextView.class)) {
                if (view.isShown() && view.getText().length() > 0) texts.println(view.getText());
            }
        }
    }
}
