/*
 * Tests `EventDeliveryManager` against events stored in a SQLite queue before each test. `manager`
 * wires the queue, a single-thread executor, an HTTP client for a given URL, a 60 s dispatch mode
 * and a network monitor. `deliverAndWait` starts one delivery and waits until the request is no
 * longer in flight and the executor has drained. The tests cover the queue's size cap, non-success
 * answers, offline waiting, and a retry that deletes only the posted batch.
 */
package com.valvilio.tech.mobile.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.valvilio.tech.mobile.sdkutils.network.NetworkMonitor;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.analytics.AnalyticsServer;

/** Batch delivery: at most 16 stored events a post, deleted only once the endpoint answered 2xx. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventDeliveryManagerTest {
    /**
     * With a single thread, a no-op submitted after `deliver` runs only after every earlier task
     * on it has finished.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private SqlitePayloadQueue queue;
    private AnalyticsServer server;

    @Before
    public void storeEvents() {
        queue = new SqlitePayloadQueue(RuntimeEnvironment.getApplication(), "database_analytics");
        // 17 events are one more than the 16 posted at once, so exactly one should remain after a
        // successful post.
        for (int i = 1; i <= 17; i++) {
            queue.add("{\"etype\":\"e" + i + "\"}");
        }
    }

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    private EventDeliveryManager manager(String url) {
        Application app = RuntimeEnvironment.getApplication();
        // a 60 s recurring delivery leaves each delivery to the test
        return new EventDeliveryManager(queue, executor, HttpClient2.Companion.create(url, false, -1),
                new DispatchMode(60), app, new NetworkMonitor(app));
    }

    /**
     * Waits while a request is in flight, at most 200 × 25 ms = 5 s. It then blocks on an empty
     * task, which throws `TimeoutException` if the executor is still busy after 5 s.
     */
    private void deliverAndWait(EventDeliveryManager manager) throws Exception {
        manager.deliver();
        for (int i = 0; i < 200 && manager.getRequestInFlight().get(); i++) {
            Thread.sleep(25);
        }
        executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void queueKeepsAtMost5000Events() {
        // Starting from the 17 already stored, `i` runs 17..5000, which is 4984 more adds and 5001
        // events in all. A size of 5000 means the cap dropped one.
        for (int i = queue.size(); i <= 5000; i++) {
            queue.add("{}");
        }
        assertEquals(5000, queue.size());
    }

    @Test
    public void nonSuccessAnswerKeepsEvents() throws Exception {
        server = new AnalyticsServer(0, null).start();
        // Posts to a path other than the server root. All 17 events must stay and no batch may be
        // recorded.
        deliverAndWait(manager(server.url() + "missing"));

        assertEquals(17, queue.size());
        assertTrue(server.batches().isEmpty());
    }

    @Test
    public void offlineDeliveryWaitsForNetwork() throws Exception {
        server = new AnalyticsServer(0, null).start();
        Application app = RuntimeEnvironment.getApplication();
        // A null active network makes the `ConnectivityManager` report no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EventDeliveryManager manager = manager(server.url());
        deliverAndWait(manager);

        assertTrue(manager.getNetworkWaiting().get());
        assertEquals(17, queue.size());
        assertTrue(server.batches().isEmpty());
    }

    @Test
    public void failedPostIsRetriedAndBatchDeletedAfter2xx() throws Exception {
        int port;
        // Binding and closing a `ServerSocket` yields a free port with nothing listening. The
        // first delivery therefore fails, and the server started later binds that same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        EventDeliveryManager manager = manager("http://127.0.0.1:" + port + "/");
        deliverAndWait(manager);
        assertEquals(17, queue.size());

        server = new AnalyticsServer(port, null).start();
        deliverAndWait(manager);
        List<String> batches = server.batches();
        assertEquals(1, batches.size());
        // The posted batch holds `e1` through `e16` in insertion order, joined by ", ". That
        // leaves `e17` as the one remaining event.
        assertTrue(batches.get(0), batches.get(0).startsWith("[{\"etype\":\"e1\"}, {\"etype\":\"e2\"}, "));
        assertTrue(batches.get(0), batches.get(0).endsWith(", {\"etype\":\"e16\"}]"));
        assertEquals(1, queue.size());
    }
}
