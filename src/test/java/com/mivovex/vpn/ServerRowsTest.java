package com.mivovex.vpn;

import static com.mivovex.vpn.MainScreenTesting.LINKS;
import static com.mivovex.vpn.MainScreenTesting.find;
import static com.mivovex.vpn.MainScreenTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.mivovex.vpn.data.ServerProfile;
import com.mivovex.vpn.subscription.StoredSubscription;
import com.mivovex.vpn.subscription.SubscriptionFetcher;
import com.mivovex.vpn.subscription.SubscriptionRepository;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;

import androidx.recyclerview.widget.RecyclerView;
import app.serverlist.ServerAdapter;
import app.serverlist.ServerViewHolder;
import app.support.AppHelpers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The server rows of a subscription card: select, ping, export, delete. */
@RunWith(RobolectricTestRunner.class)
public class ServerRowsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void tearDown() {
        // controller stays null when a test fails before starting the screen; otherwise it is
        // driven through pause, stop and destroy in lifecycle order.
        if (controller != null) controller.pause().stop().destroy();
    }

    /** Stores the links as one subscription, starts the screen and returns row position's holder. */
    private ServerViewHolder row(String links, int position) {
        // The subscription is stored before the activity is built, so the cards are made from it
        // during setup.
        new SubscriptionFetcher(app).fetchSubscription(links, false, null, false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return rowAt(position);
    }

    private ServerViewHolder rowAt(int position) {
        // Only the first list is searched, so positions refer to rows of the first card;
        // findViewHolderForAdapterPosition gives null for a row that is not laid out.
        RecyclerView list = Screens.views(activity.cardsContainer, RecyclerView.class).get(0);
        return (ServerViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private StoredSubscription stored() {
        // Index 0 is the one subscription that row stored.
        return new SubscriptionRepository(app).loadAll().get(0);
    }

    private String clipboard() {
        // Reads the first clip item as text; if nothing was copied the primary clip is null and
        // this throws.
        return app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void tappingARowSelectsItsServer() {
        ServerViewHolder b = row(LINKS, 1);
        // Before any tap row 1's divider is invisible; after the tap it is visible and row 0's
        // stays invisible, so divider visibility is what marks the selected row here.
        assertEquals(View.INVISIBLE, b.divider.getVisibility());

        b.contentLayout.performClick();
        // Running posted work lets the list rebind before rowAt fetches the holders again; the old
        // holder b may no longer show row 1.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("B", new SubscriptionRepository(app).getSelectedServer().getName());
        assertEquals(View.VISIBLE, rowAt(1).divider.getVisibility());
        assertEquals(View.INVISIBLE, rowAt(0).divider.getVisibility());
    }

    @Test
    public void tcpPingShowsTheLatencyOnItsRow() throws Exception {
        try (ServerSocket listener = new ServerSocket(0)) {
            app.getSharedPreferences("mivovex_ui", 0).edit().putString("ping_method", "tcp").apply();
            row("vless://0f6b2d8e-1c1a-4a55-9d8e-2b1f3c4d5e6f@127.0.0.1:" + listener.getLocalPort() + "?security=none&type=tcp#A", 0);

            find(rowAt(0).itemView, "Замерить пинг").performClick();

            // Passes once the row shows a whole number followed by the unit suffix; the stored
            // latency must then be above zero.
            waitFor(() -> rowAt(0).latencyView.getText().toString().matches("\\d+ мс"));
            assertTrue(stored().snapshot.getServers().get(0).getLatencyMs() > 0);
        }
    }

    @Test
    public void copyLinkPutsTheShareUriOnTheClipboard() {
        // B gets a ws transport with the percent-encoded path /ws?ed=2048&a=b, so the copied share
        // URI has to carry ?, = and & through encoding.
        find(row(LINKS.replace("type=tcp#B", "type=ws&path=%2Fws%3Fed%3D2048%26a%3Db#B"), 1).itemView, "Копировать URL").performClick();

        assertEquals(AppHelpers.buildShareUri(stored().snapshot.getServers().get(1)), clipboard());
        // Re-importing the copied text as a subscription and reading it back by that source proves
        // the path decodes to the same value.
        new SubscriptionFetcher(app).fetchSubscription(clipboard(), false, null, false);
        assertEquals("/ws?ed=2048&a=b", new SubscriptionRepository(app).findBySource(clipboard()).snapshot.getServers().get(0).getPath());
    }

    @Test
    public void theQrDialogShowsTheShareUri() throws Exception {
        // Opens the QR dialog for row 0; the dialog is then taken from ShadowDialog as the latest
        // one shown.
        find(row(LINKS, 0).itemView, "Показать QR-код").performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView image = Screens.views(dialog.getWindow().getDecorView(), ImageView.class).get(0);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // PURE_BARCODE tells ZXing the image holds only the code, unrotated, so no detection step
        // is needed on the drawn bitmap.
        String decoded = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals(AppHelpers.buildShareUri(stored().snapshot.getServers().get(0)), decoded);
        // The close button must dismiss the dialog.
        find(dialog.getWindow().getDecorView(), "Закрыть").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void copyJsonGivesAConfigForTheServersHost() {
        find(row(LINKS.replace("127.0.0.1:444", "198.51.100.4:444"), 1).itemView, "Копировать JSON").performClick();

        assertEquals("198.51.100.4", JsonParser.parseString(clipboard()).getAsJsonObject().getAsJsonArray("outbounds")
                .get(0).getAsJsonObject().getAsJsonObject("settings").get("address").getAsString());
    }

    @Test
    public void swipingARowRightOpensItOnPingAndExport() {
        // Touching at y = 24 lands inside row 0, and the drag runs from x = 10 to 200.
        ServerViewHolder a = row(LINKS, 0);
        RecyclerView list = Screens.views(activity.cardsContainer, RecyclerView.class).get(0);
        // The swipe helper moves the row while the list draws, as a device does every frame.
        swipe(list, 24, 200);

        // After the drag row 0 is the swiped one and rests at dp(104), with its main actions
        // shown.
        assertEquals(0, a.adapter.swipedPosition);
        assertEquals(a.adapter.dp(104), a.contentLayout.getTranslationX(), 0.5f);
        assertEquals(View.VISIBLE, a.mainActions.getVisibility());

        // A short drag of another row closes that row and leaves this one open where it was.
        swipe(list, rowAt(1).itemView.getTop() + 24, 40);
        // Row 0 must stay the swiped position, and savedOffset keeps its dp(104) offset.
        assertEquals(0, a.adapter.swipedPosition);
        assertEquals(a.adapter.dp(104), a.adapter.savedOffset, 0.5f);
    }

    /**
     * Sends DOWN at x = 10, a MOVE every 20 px from 20 up to toX with event times t + x, then UP
     * at t + 300; toX = 200 gives ten moves and toX = 40 gives two. The list is drawn after each
     * move and after each of ten 50 ms looper steps, 500 ms in all, so any settling animation can
     * finish.
     */
    private static void swipe(RecyclerView list, int y, int toX) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 20; x <= toX; x += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
            list.draw(canvas);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, toX, y, 0));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            list.draw(canvas);
        }
    }

    @Test
    public void deletingARowRemovesTheServerFromTheSubscription() {
        find(row(LINKS, 0).itemView, "Удалить").performClick();

        // Deleting A leaves only B in the stored snapshot, and the card's server count changes to
        // match.
        assertEquals(1, stored().snapshot.getServers().size());
        assertEquals("B", stored().snapshot.getServers().get(0).getName());
        assertNotNull(find(activity.cardsContainer, "Серверов: 1"));
    }

    @Test
    public void aSubscriptionThatHidesSettingsOnlySelectsAndPings() {
        // The first subscription sets hide-settings; the second renames A and B to C and D so the
        // two are stored as different subscriptions.
        new SubscriptionFetcher(app).fetchSubscription("#hide-settings: 1\n" + LINKS, false, null, false);
        new SubscriptionFetcher(app).fetchSubscription(LINKS.replace("#A", "#C").replace("#B", "#D"), false, null, false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Assumes the card lists appear in loadAll order: if the first stored subscription hides
        // settings its list is index 0, otherwise index 1.
        int hiding = Boolean.TRUE.equals(new SubscriptionRepository(app).loadAll().get(0).snapshot.getMetadata().getHideSettings()) ? 0 : 1;
        RecyclerView hidingList = Screens.views(activity.cardsContainer, RecyclerView.class).get(hiding);
        RecyclerView plainList = Screens.views(activity.cardsContainer, RecyclerView.class).get(1 - hiding);

        ((ServerViewHolder) hidingList.findViewHolderForAdapterPosition(0)).contentLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // In the hiding card swipe is disabled, and the actions with these labels are GONE; they
        // are searched from the window root.
        assertFalse(((ServerAdapter) hidingList.getAdapter()).swipeEnabled);
        for (String action : new String[]{"Ссылка", "QR", "JSON", "Изменить"}) {
            assertEquals(View.GONE, find(activity.cardsContainer.getRootView(), action).getVisibility());
        }

        ((ServerViewHolder) plainList.findViewHolderForAdapterPosition(0)).contentLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The plain card keeps swipe enabled and shows the edit action.
        assertTrue(((ServerAdapter) plainList.getAdapter()).swipeEnabled);
        assertEquals(View.VISIBLE, find(activity.cardsContainer.getRootView(), "Изменить").getVisibility());
    }
}
