/*
 * Tests the main screen's subscription cards under Robolectric. A MockWebServer serves the
 * two-link LINKS text at /sub and 404 everywhere else. WorkManager is swapped for an in-memory
 * instance for each test. Subscriptions are added by URL, from the clipboard, or by calling
 * SubscriptionFetcher directly before the activity starts. Work that finishes off the main thread
 * is awaited with waitFor, which repeatedly idles the main looper. "Серверов: 2" marks a card
 * built from LINKS, because LINKS has two vless lines.
 */
package com.mivovex.vpn;

import static com.mivovex.vpn.MainScreenTesting.LINKS;
import static com.mivovex.vpn.MainScreenTesting.find;
import static com.mivovex.vpn.MainScreenTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.mivovex.vpn.subscription.SubscriptionFetcher;
import com.mivovex.vpn.subscription.SubscriptionRepository;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import java.time.Duration;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding subscriptions on the main screen, and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the exact path /sub gets the links. Any other path, such as /missing, gets
                // 404, whose message the failed-fetch test looks for.
                return request.getPath().equals("/sub") ? new MockResponse().setBody(LINKS) : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Saving reschedules the background update; WorkManager gets an in-memory database for
        // this test only and is handed back afterwards, so no later test sees this Application.
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        // Both executors run each task at once on the calling thread, so scheduling from the save
        // does not leave work pending.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    @After
    public void tearDown() throws Exception {
        // controller stays null when a test fails before start() runs. Otherwise the activity is
        // taken down in lifecycle order from the resumed state.
        if (controller != null) controller.pause().stop().destroy();
        server.shutdown();
        WorkManagerImpl.setDelegate(null);
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private void chooseAddMenuRow(MainActivity activity, String row) {
        activity.addButton.performClick();
        // The add button opens a popup, and the row is found by its text in the newest popup
        // window.
        find(shadowOf(app).getLatestPopupWindow().getContentView(), row).performClick();
    }

    private View sheet() {
        // The newest dialog is the sheet opened from the add menu, so its decor view holds the URL
        // field and buttons.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void addingByUrlShowsTheCardWithItsServers() throws Exception {
        MainActivity activity = start();
        chooseAddMenuRow(activity, "По ссылке");
        // The first EditText of the sheet takes the subscription URL.
        Screens.views(sheet(), EditText.class).get(0).setText(server.url("/sub").toString());
        find(sheet(), "Добавить").performClick();

        // The fetch finishes off the main thread, so the card is polled for rather than checked
        // right away.
        waitFor(() -> find(activity.cardsContainer, "Серверов: 2") != null);
        assertEquals(1, new SubscriptionRepository(app).loadAll().size());
    }

    @Test
    public void addingFromTheClipboardShowsTheCard() throws Exception {
        MainActivity activity = start();
        // The URL is put on the clipboard before the menu row is chosen, so the screen reads it
        // from there.
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", server.url("/sub").toString()));
        chooseAddMenuRow(activity, "Из буфера обмена");

        waitFor(() -> find(activity.cardsContainer, "Серверов: 2") != null);
    }

    @Test
    public void aFailedFetchShowsItsMessageAndAddsNothing() throws Exception {
        MainActivity activity = start();
        chooseAddMenuRow(activity, "По ссылке");
        Screens.views(sheet(), EditText.class).get(0).setText(server.url("/missing").toString());
        find(sheet(), "Добавить").performClick();

        // String.valueOf turns a missing toast into "null", so the check fails cleanly until the
        // 404 message appears.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("HTTP 404"));
        assertTrue(new SubscriptionRepository(app).loadAll().isEmpty());
    }

    @Test
    public void anEmptyUrlAddsNothing() {
        MainActivity activity = start();
        chooseAddMenuRow(activity, "По ссылке");
        // Pressing Add with the field left empty.
        find(sheet(), "Добавить").performClick();

        assertEquals("Введите ссылку на подписку", ShadowToast.getTextOfLatestToast());
        // The sheet stays open after the rejection, so the user can still type a link.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(new SubscriptionRepository(app).loadAll().isEmpty());
        // No card with zero servers is built for the rejected input.
        assertNull(find(activity.cardsContainer, "Серверов: 0"));
    }

    @Test
    public void collapsingACardHidesItsServersAndIsStored() {
        // The link text is stored as a subscription before the activity exists, so setup() builds
        // its card straight away.
        new SubscriptionFetcher(app).fetchSubscription(LINKS, false, null, false);
        MainActivity activity = start();
        View servers = Screens.views(activity.cardsContainer, RecyclerView.class).get(0);
        ImageView arrow = Screens.views(activity.cardsContainer, ImageView.class).get(0);
        // A rotation of 180 marks the card as expanded when the screen opens; after collapsing it
        // is expected to be 0.
        assertEquals(180f, arrow.getRotation(), 0f);

        ((View) find(activity.cardsContainer, "Серверов: 2").getParent().getParent()).performClick();
        // Advances the main looper clock by one second, so posted and timed view changes finish
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The list's parent, not the list itself, is the view expected to be hidden.
        assertEquals(View.GONE, ((View) servers.getParent()).getVisibility());
        assertEquals(0f, arrow.getRotation(), 0f);
        assertFalse(new SubscriptionRepository(app).loadAll().get(0).isExpanded);
    }

    @Test
    public void deletingAfterConfirmingRemovesCardAndRow() {
        new SubscriptionFetcher(app).fetchSubscription(LINKS, false, null, false);
        MainActivity activity = start();
        assertNotNull(find(activity.cardsContainer, "Серверов: 2"));

        // "⋮" opens the card's menu, whose "Удалить" row asks for confirmation before anything is
        // removed.
        find(activity.cardsContainer, "⋮").performClick();
        find(shadowOf(app).getLatestPopupWindow().getContentView(), "Удалить").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirmation, so the card is gone before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(find(activity.cardsContainer, "Серверов: 2"));
        assertTrue(new SubscriptionRepository(app).loadAll().isEmpty());
    }

    /** On a tall screen a ScrollView hands the cards its remaining height, which cut the list short. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void everyServerOfALongCardIsLaidOut() {
        StringBuilder links = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            // Twelve links with ports 1000 to 1011 and names S0 to S11 give twelve separate rows.
            links.append("vless://0f6b2d8e-1c1a-4a55-9d8e-2b1f3c4d5e6f@127.0.0.1:").append(1000 + i).append("?security=none&type=tcp#S").append(i).append('\n');
        }
        new SubscriptionFetcher(app).fetchSubscription(links.toString(), false, null, false);
        MainActivity activity = start();

        RecyclerView list = Screens.views(activity.cardsContainer, RecyclerView.class).get(0);
        // getChildCount counts only rows that are laid out, so 12 shows that none were cut off on
        // the 1000dp-tall screen.
        assertEquals(12, list.getChildCount());
    }

    @Test
    public void forbiddenDuplicatesLeaveOneCard() throws Exception {
        // The flag is set before the activity starts, so the screen sees it from the first add.
        app.getSharedPreferences("mivovex_ui", 0).edit().putBoolean("forbid_duplicate_subscriptions", true).apply();
        MainActivity activity = start();
        for (int i = 0; i < 2; i++) {
            chooseAddMenuRow(activity, "По ссылке");
            Screens.views(sheet(), EditText.class).get(0).setText(server.url("/sub").toString());
            find(sheet(), "Добавить").performClick();
            // On the second pass the card from the first add already exists, so this returns after
            // one idle of the main looper.
            waitFor(() -> find(activity.cardsContainer, "Серверов: 2") != null);
        }

        // The second add ends with the duplicate message instead of a second card.
        assertEquals("Такая подписка уже добавлена", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new SubscriptionRepository(app).loadAll().size());
    }
}
