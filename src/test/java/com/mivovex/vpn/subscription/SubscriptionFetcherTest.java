/*
 * Drives SubscriptionFetcher against a local MockWebServer, checks what it stores through
 * SubscriptionRepository, and checks one signature case in DomainConfigManager. Before each test a
 * dispatcher that answers requests by path prefix is installed and the server is started; after
 * each test the server is shut down. Each test builds a new fetcher and repository on the
 * Robolectric application. The stored-count assertions expect that store to be empty when every
 * test starts.
 */
package com.mivovex.vpn.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.mivovex.vpn.data.SubscriptionMetadata;
import com.mivovex.vpn.data.SubscriptionSnapshot;

import java.net.URLEncoder;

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
public class SubscriptionFetcherTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so each test gets its own server and port, and its
     * URLs only work between start and stop.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // MockWebServer's path includes the query string, so startsWith matches /good and
                // /sealed with any parameters. The good reply carries the base64 link list plus
                // the profile headers whose values come back in the metadata assertion.
                if (request.getPath().startsWith("/good")) {
                    return new MockResponse().setBody(SubscriptionParserTest.b64(SubscriptionParserTest.linkList()))
                            .addHeader("profile-title", "base64:" + SubscriptionParserTest.b64("Моя подписка"))
                            .addHeader("profile-update-interval", "12")
                            .addHeader("subscription-userinfo", "upload=100; download=200; total=1000; expire=1900000000");
                }
                if (request.getPath().startsWith("/sealed")) {
                    // The body is sent with an Encrypt-Tag header, and the third test expects the
                    // fetch of it to fail with the decrypt error.
                    return new MockResponse().setBody("c2VhbGVk").addHeader("Encrypt-Tag", "t1");
                }
                // Every other path, /bad included, gets 404, which is what pushes the first test
                // onto its fallback.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void fetchFallsBackToTheNextCandidateAndStoresTheSnapshotWithItsHeaders() throws Exception {
        String good = server.url("/good").toString();
        // The good URL is percent-encoded into the fallback-url parameter of /bad, so the fetcher
        // has to read it back out of the source URL once /bad fails.
        String source = server.url("/bad").toString() + "?fallback-url=" + URLEncoder.encode(good, "UTF-8");
        SubscriptionSnapshot snapshot = new SubscriptionFetcher(context).fetchSubscription(source, false, null, false);

        // Five servers means one per link in linkList. fetchedFrom must be the fallback URL, not
        // the source that was passed in.
        assertEquals(5, snapshot.getServers().size());
        assertEquals(good, snapshot.getFetchedFrom());
        SubscriptionMetadata metadata = snapshot.getMetadata();
        // The title arrives as base64: plus base64 text and is expected decoded. Upload, download,
        // total and expire come from the semicolon-separated subscription-userinfo header, and 12
        // comes from profile-update-interval.
        assertEquals("Моя подписка|12|100|200|1000|1900000000", metadata.getTitle() + "|" + metadata.getUpdateIntervalHours() + "|"
                + metadata.getUpload() + "|" + metadata.getDownload() + "|" + metadata.getTotal() + "|" + metadata.getExpireEpochSeconds());
        // takeRequest returns requests in arrival order, so the first one is the failed /bad call;
        // its headers show what a fetch sends.
        RecordedRequest first = server.takeRequest();
        assertTrue(first.getPath().startsWith("/bad"));
        assertTrue(first.getHeader("User-Agent").length() > 0);
        // X-HWID must equal what N1.l_2.y returns for the same context.
        assertEquals(N1.l_2.y(context), first.getHeader("X-HWID"));
        assertEquals("no-cache", first.getHeader("Cache-Control"));

        // A fresh repository reads back what the fetch stored, which shows the subscription was
        // persisted and not only returned.
        SubscriptionRepository repository = new SubscriptionRepository(context);
        assertEquals(1, repository.loadAll().size());
        assertEquals(5, repository.getActiveSnapshot().getServers().size());
    }

    @Test
    public void storedSubscriptionSelectsAServerAndIsDeleted() throws Exception {
        // The link list itself is passed instead of a URL, so no server is involved; the test
        // expects it to be stored like a fetched body.
        new SubscriptionFetcher(context).fetchSubscription(SubscriptionParserTest.linkList(), false, null, false);
        SubscriptionRepository repository = new SubscriptionRepository(context);
        StoredSubscription stored = repository.loadAll().get(0);
        // Servers keep link order, so index 2 is the trojan link whose host is checked below.
        String trojanId = stored.snapshot.getServers().get(2).getId();

        repository.selectServer(trojanId);
        assertEquals("tr.example.com", repository.getSelectedServer().getHost());

        // Removing the only subscription must also clear the active snapshot, so getActiveSnapshot
        // gives null rather than stale data.
        repository.removeSubscription(stored.id);
        assertTrue(repository.loadAll().isEmpty());
        assertNull(repository.getActiveSnapshot());
    }

    @Test
    public void anEncryptedBodyFailsWithTheDecryptErrorAndStoresNothing() {
        try {
            new SubscriptionFetcher(context).fetchSubscription(server.url("/sealed?key=k1").toString(), false, null, false);
            // Reaching this line means the fetch returned normally, which fails the test.
            fail();
        } catch (IllegalStateException e) {
            // The message is passed as the assertion text, so an unexpected error shows up in the
            // failure report.
            assertTrue(e.getMessage(), e.getMessage().contains("Crypt response decrypt failed: decryption is not available"));
        }
        // The failed fetch must leave the repository empty.
        assertTrue(new SubscriptionRepository(context).loadAll().isEmpty());
    }

    @Test
    public void aConfigEnvelopeWithAWrongSignatureIsRefused() {
        String payload = java.util.Base64.getUrlEncoder().encodeToString("{\"schema\":1,\"version\":9}".getBytes());
        // The kid is the manager's own SIGNING_KID, while the signature field just repeats the
        // padded URL-safe payload, so the envelope is well formed but cannot verify.
        String envelope = "{\"alg\":\"ECDSA_P256_SHA256\",\"kid\":\"" + DomainConfigManager.SIGNING_KID + "\",\"payload\":\"" + payload
                + "\",\"signature\":\"" + payload + "\"}";
        DomainConfigManager.RefreshResult result = new DomainConfigManager(context).acceptEnvelope("src", "scope", envelope);
        // assertEquals compares a newly built Failed with the result, so it passes only if Failed
        // compares equal by its reason.
        assertEquals(new DomainConfigManager.RefreshResult.Failed("signature_invalid"), result);
    }
}
