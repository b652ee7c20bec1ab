package com.dorbelia.shortvideomaker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.dorbelia.shortvideomaker.host.AppHost;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The tests' local server, which the app's settings point at: the API through api.base.url, the
 * media hosts through http.proxyHost. It answers by the last part of the path (an endpoint or a
 * file name), 404 for anything else, and keeps what the app sent.
 */
public final class TestServer {

    private static final MockWebServer SERVER = new MockWebServer();
    private static final Map<String, MockResponse> ANSWERS = new ConcurrentHashMap<>();
    private static final List<RecordedRequest> REQUESTS = new CopyOnWriteArrayList<>();

    static {
        SERVER.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                REQUESTS.add(request);
                String path = target(request);
                MockResponse answer = ANSWERS.get(path.substring(path.lastIndexOf('/') + 1));
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        try {
            SERVER.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("api.base.url", SERVER.url("/api/").toString());
        System.setProperty("http.proxyHost", SERVER.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(SERVER.getPort()));
    }

    /**
     * A fresh server for a test, and the app hosted as Android would, with storage granted.
     */
    public static void reset() {
        ANSWERS.clear();
        REQUESTS.clear();
        AppHost.likeAndroid();
        Robolectric.setupContentProvider(PicassoProvider.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * What a request asked for: a path, or through the proxy a whole URL.
     */
    private static String target(RecordedRequest request) {
        return request.getRequestLine().split(" ")[1];
    }

    public static void answer(String name, MockResponse response) {
        ANSWERS.put(name, response);
    }

    public static void answer(String name, String json) {
        answer(name, new MockResponse().setBody(json));
    }

    /**
     * The form bodies posted to an API endpoint so far.
     */
    public static List<String> posted(String endpoint) {
        List<String> bodies = new ArrayList<>();
        for (RecordedRequest request : REQUESTS) {
            if (target(request).endsWith("/api/" + endpoint)) {
                bodies.add(request.getBody().clone().readUtf8());
            }
        }
        return bodies;
    }

    /**
     * The paths of the media fetched so far (through the proxy: whole URLs).
     */
    public static List<String> fetched() {
        List<String> paths = new ArrayList<>();
        for (RecordedRequest request : REQUESTS) {
            if ("GET".equals(request.getMethod())) {
                paths.add(target(request));
            }
        }
        return paths;
    }

    /**
     * Lets the app's threads and main looper run (and its clock go on) until the condition holds, for
     * ten seconds at most.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue(condition.getAsBoolean());
    }
}
