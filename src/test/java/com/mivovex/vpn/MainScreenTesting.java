package com.mivovex.vpn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

/** View lookups and waiting for background work, shared by the main screen's tests. */
final class MainScreenTesting {
    static final String LINKS = "vless://0f6b2d8e-1c1a-4a55-9d8e-2b1f3c4d5e6f@127.0.0.1:443?security=none&type=tcp#A\n"
            + "vless://0f6b2d8e-1c1a-4a55-9d8e-2b1f3c4d5e6f@127.0.0.1:444?security=none&type=tcp#B";

    /** The first view under root whose text is text, or whose content description is. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())
                || text.contentEquals(String.valueOf(root.getContentDescription()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, for up to 15 s of background work. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        fail("condition not reached");
    }
}
