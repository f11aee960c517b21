/*
 * Checks how stored subscriptions drive background refresh through WorkManager: the scheduling of
 * one unique work and a run of SubscriptionUpdateWorker. Before each test a new WorkManagerImpl is
 * installed as the singleton, and a MockWebServer is started whose dispatcher turns the request
 * path into the update-interval header. Subscriptions are added with SubscriptionFetcher,
 * scheduling goes through VpnHelpers, and the results are read back from WorkManager.
 */
package com.mivovex.vpn.subscription;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.vpn.util.VpnHelpers;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionUpdateTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * Volatile because the test thread changes it while the server's own thread reads it to build
     * replies.
     */
    private volatile String titleServed = "first";

    @Before
    public void start() throws Exception {
        // A WorkManager left from an earlier test holds that test's application: start a fresh one.
        Configuration configuration = new Configuration.Builder().build();
        // setDelegate replaces what WorkManager.getInstance returns for the rest of the test.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration, new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The path after the leading slash is the interval in hours, so /12 serves 12 and
                // /6 serves 6.
                String interval = request.getPath().substring(1);
                return new MockResponse().setBody(SubscriptionParserTest.linkList())
                        .addHeader("profile-title", titleServed)
                        .addHeader("profile-update-interval", interval)
                        .addHeader("subscription-auto-update-enable", interval.equals("1") ? "0" : "1");
            }
        });
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private void add(String path) {
        new SubscriptionFetcher(context).fetchSubscription(server.url(path).toString(), false, null, false);
    }

    private List<WorkInfo> scheduled() throws Exception {
        VpnHelpers.scheduleSubscriptionUpdate(context, null);
        // Reads back the unique work named mivovex_subscription_update, the name the scheduler is
        // expected to enqueue under.
        return WorkManager.getInstance(context).getWorkInfosForUniqueWork("mivovex_subscription_update").get();
    }

    @Test
    public void scheduleTakesTheShortestIntervalAndCancelsWhenNoneAutoUpdates() throws Exception {
        add("/12");
        add("/6");
        List<WorkInfo> works = scheduled();
        // With intervals of 12 and 6 hours stored, exactly one unique work must be enqueued.
        assertEquals(1, works.size());
        assertEquals(WorkInfo.State.ENQUEUED, works.get(0).getState());
        String id = works.get(0).getId().toString();
        // The work spec is read on another thread because Room rejects queries on the main thread,
        // which is the thread the Robolectric test runs on. The expected period is the shorter
        // one, 6 hours.
        long interval = Executors.newSingleThreadExecutor().submit(() ->
                WorkManagerImpl.getInstance(context).getWorkDatabase().workSpecDao().getWorkSpec(id).intervalDuration).get();
        assertEquals(TimeUnit.HOURS.toMillis(6), interval);

        SubscriptionRepository repository = new SubscriptionRepository(context);
        // Once every subscription is removed, the only one left is /1, which has auto-update off,
        // so scheduling again must cancel the existing work.
        for (StoredSubscription stored : repository.loadAll()) repository.removeSubscription(stored.id);
        add("/1");
        assertEquals(WorkInfo.State.CANCELLED, scheduled().get(0).getState());
    }

    /**
     * Enqueues a single run of the worker and polls its state until it settles.
     */
    private WorkInfo.State runWorker() throws Exception {
        OneTimeWorkRequest request = OneTimeWorkRequest.from(SubscriptionUpdateWorker.class);
        WorkManager.getInstance(context).enqueue(request).getResult().get();
        UUID id = request.getId();
        // Up to 200 polls 50 ms apart, about ten seconds in all, before the test gives up.
        for (int i = 0; i < 200; i++) {
            WorkInfo info = WorkManager.getInstance(context).getWorkInfoById(id).get();
            // && binds before ||, so the loop ends on a finished state, or on ENQUEUED after at
            // least one attempt, which is how a retried run shows.
            if (info.getState().isFinished() || info.getRunAttemptCount() > 0 && info.getState() == WorkInfo.State.ENQUEUED) {
                return info.getState();
            }
            Thread.sleep(50);
            // Idling the main looper lets tasks that WorkManager posted to it run under
            // Robolectric.
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("worker did not run");
    }

    @Test
    public void workerRefreshesEverySubscriptionAndAsksForARetryWhenOneFails() throws Exception {
        add("/12");
        // Only the served title changes, so the stored title shows whether the worker fetched
        // again.
        titleServed = "second";
        assertEquals(WorkInfo.State.SUCCEEDED, runWorker());
        assertEquals("second", new SubscriptionRepository(context).getActiveSnapshot().getMetadata().getTitle());

        // With the server down the refresh fails, and the worker is expected to come back
        // ENQUEUED, asking for a retry.
        server.shutdown();
        assertEquals(WorkInfo.State.ENQUEUED, runWorker());
    }
}
