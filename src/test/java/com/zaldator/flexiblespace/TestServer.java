/*
 * Holds one StubServer per class loader and the helpers tests use to wait on it. get starts the
 * server lazily, waitFor and settle run the main looper where HTTP callbacks land, and answer
 * swaps a route's handler for the length of a block.
 */
package com.zaldator.flexiblespace;

import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.UnaryOperator;

import okhttp3.Dispatcher;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The stub server, started once per test class loader on a free port, and waiting for its answers. */
public final class TestServer {
    public static StubServer server;

    public static synchronized StubServer get() {
        if (server == null) {
            server = StubServer.start(0);
            // Publishes the host the server picked under the system property flexiblespace.host.
            System.setProperty("flexiblespace.host", server.host());
        }
        return server;
    }

    /**
     * After each test (AppTestRunner): lets the HTTP calls in flight land, stops the image loads and
     * clears the app's preferences, which Robolectric keeps from one test to the next.
     */
    public static void settle() throws Exception {
        Dispatcher calls = OkHttpUtils.getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 5000;
        do {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0 && System.currentTimeMillis() < end);
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().stop();
        RuntimeEnvironment.getApplication().getSharedPreferences("flexiblespace", 0).edit().clear().commit();
    }

    /** Until closed, the server answers path with the handler that change makes of its own. */
    public static AutoCloseable answer(String path, UnaryOperator<StubServer.Handler> change) {
        // routes is not exposed, so it is read by reflection to keep the current handler, which
        // may be null.
        Map<String, StubServer.Handler> routes = ReflectionHelpers.getField(server, "routes");
        StubServer.Handler own = routes.get(path);
        server.route(path, change.apply(own));
        // Closing puts that handler back, so answer belongs in a try-with-resources block.
        return () -> server.route(path, own);
    }

    /** Runs the main looper (where the HTTP callbacks land) until the condition holds, or fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after every idle, so an always-true condition idles exactly
            // once.
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
