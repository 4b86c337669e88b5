/*
 * Runs the IP lookup against a local HTTP server that answers each request with the next entry
 * queued by the test. The first test checks that the address family is read from the answer, and
 * that a failed or unreadable answer yields the last good result. The second checks that uploading
 * probe results looks up the IP and sends exactly one tracking event. That event goes through a
 * service set on the tracker singleton. Every test gets a fresh server and fetcher, and the
 * tracker's service is cleared afterwards.
 */
package com.anchorfree.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.vpn.session.ParcelableConnectionStatus;

import com.anchorfree.partner.api.network.OkHttpNetworkLayer;
import com.anchorfree.vpnsdk.tracking.Tracker;
import com.anchorfree.vpnsdk.userprocess.ConnectionAttemptId;
import com.anchorfree.vpnsdk.vpnservice.VPNState;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import bolts.Task;
import ipc.RemoteCallback;
import ipc.UcrService;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IpInfoFetcherTest {

    /** Answers in turn, each "code body". */
    private final ConcurrentLinkedQueue<String> answers = new ConcurrentLinkedQueue<>();
    private HttpServer server;
    private IpInfoFetcher fetcher;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free loopback port, read back below. A backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Each request consumes one queued answer. A request with the queue empty throws from
            // remove and the exchange fails. The limit 2 keeps any spaces inside the body.
            String[] answer = answers.remove().split(" ", 2);
            byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
            // The declared content length is the body's byte count, so the client reads exactly
            // the body.
            exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        int port = server.getAddress().getPort();
        // sends the code's host to this machine's stand-in
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url();
            if (url.host().equals("api64.ipify.org")) {
                // The scheme is switched to http as well, because the local server speaks plain
                // HTTP. Requests to any other host pass through untouched.
                url = url.newBuilder().scheme("http").host("127.0.0.1").port(port).build();
            }
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build();
        fetcher = new IpInfoFetcher(new OkHttpNetworkLayer(client));
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Clears the service a test installed on the singleton so it cannot receive events from
        // later tests.
        Tracker.INSTANCE.service = null;
    }

    private static IpInfoFetcher.IpInfo await(Task<IpInfoFetcher.IpInfo> task) throws Exception {
        // Waits up to 10 seconds. getResult then gives the fetched info, or null if the task
        // failed.
        assertTrue(task.waitForCompletion(10, TimeUnit.SECONDS));
        return task.getResult();
    }

    @Test
    public void familyFromAnswerAndLastGoodValueAfterFailure() throws Exception {
        // Four answers for the four lookups below, in order: IPv4, IPv6, a server error and a body
        // that is not JSON.
        answers.add("200 {\"ip\": \"203.0.113.7\"}");
        answers.add("200 {\"ip\": \"2001:db8::1\"}");
        answers.add("500 down");
        answers.add("200 not json");
        IpInfoFetcher.IpInfo v4 = await(fetcher.get());
        assertEquals("203.0.113.7", v4.getIp());
        // A dotted answer gives family 4, and a colon-separated one gives family 6.
        assertEquals(4, v4.getFamily());
        assertEquals(6, await(fetcher.get()).getFamily());
        // The 500 answer does not replace the stored value, so the previous IPv6 result comes
        // back.
        assertEquals("2001:db8::1", await(fetcher.get()).getIp());
        // An unreadable 200 body is handled the same way and also returns the last good value.
        assertEquals("2001:db8::1", await(fetcher.get()).getIp());
    }

    @Test
    public void testResultsUploadTracksOneEvent() throws Exception {
        // The upload itself performs one lookup, so it needs one queued answer.
        answers.add("200 {\"ip\": \"203.0.113.7\"}");
        List<String> names = Collections.synchronizedList(new ArrayList<>());
        List<Bundle> payloads = Collections.synchronizedList(new ArrayList<>());
        // Released by the first tracked event, so the wait below ends as soon as one arrives.
        CountDownLatch tracked = new CountDownLatch(1);
        Tracker.INSTANCE.service = new UcrService.Stub() {
            @Override
            public void register(String adjustAppToken, String appsFlyerAppToken) {
            }

            @Override
            public void unregister(String adjustAppToken) {
            }

            @Override
            public void track(String name, Bundle payload, String metricEvent, String appToken, int eventTokenId,
                              RemoteCallback errorCallback) {
                names.add(name);
                payloads.add(payload);
                tracked.countDown();
            }
        };
        ParcelableConnectionStatus status = new ParcelableConnectionStatus(Collections.emptyList(),
                Collections.emptyList(), "openvpn", "s1");
        // Uploads one probe result whose error is "timeout", for the CONNECTED state and attempt
        // "a1".
        new ProbeResultsUploader(fetcher).testResultsUpload(VPNState.CONNECTED, new ConnectionAttemptId("a1", 1L),
                new SdkConnectionInfo(status), Collections.singletonList(new ProbeTestResult("https://probe.test", "timeout")));
        assertTrue(tracked.await(10, TimeUnit.SECONDS));
        // Gives a possible second event time to arrive, so the single-name check below can catch
        // duplicates.
        Thread.sleep(200);
        assertEquals(Collections.singletonList("connection_probe"), names);
        Bundle params = payloads.get(0);
        // The results travel as JSON text in the bundle and are parsed back here.
        JSONArray results = new JSONArray(params.getString("results"));
        assertEquals(1, results.length());
        assertEquals("timeout", results.getJSONObject(0).getString("error"));
        assertEquals("a1", params.getString("attempt_id"));
        assertEquals("CONNECTED", params.getString("state"));
        // Family 4 comes from the IPv4 answer queued for this test, which shows the upload ran the
        // lookup.
        assertEquals(4, params.getInt("ip_family"));
    }
}
