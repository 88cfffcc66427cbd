/*
 * Stand-in for the brand's push management server, which can't be had here. It listens on
 * 127.0.0.1 at the push port and keeps every registration PushServerClient sends it (one JSON
 * object per request), answering 200 to each. Runs point the app at it through the PUSH_ADDRESS
 * setting.
 */
package stubs.push;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class PushServerStandIn implements AutoCloseable {
    public static final String ADDRESS = "127.0.0.1";

    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private final List<JSONObject> bodies = new ArrayList<>();

    public PushServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(ADDRESS, port), 0);
        server.createContext("/", exchange -> {
            String request = exchange.getRequestURI().getPath().substring(1);
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                JSONObject json = new JSONObject(body.toString(StandardCharsets.UTF_8));
                synchronized (this) {
                    requests.add(request);
                    bodies.add(json);
                    notifyAll();
                }
                exchange.sendResponseHeaders(200, -1);
            } catch (JSONException e) {
                exchange.sendResponseHeaders(400, -1);
            }
            exchange.close();
        });
        server.start();
    }

    /** Waits up to timeoutMs for a request of that kind and returns its body, or null. */
    public synchronized JSONObject await(String request, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).equals(request)) {
                    return bodies.get(i);
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
