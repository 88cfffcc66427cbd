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

public final class PushServerStandIn {
  public static final String ADDRESS = "127.0.0.1";
  /** The push port OemPushConfig gives every brand. */
  public static final int PORT = 8211;

  private static PushServerStandIn running;

  private final HttpServer server;
  private boolean refusing;
  private final List<String> requests = new ArrayList<>();
  private final List<JSONObject> bodies = new ArrayList<>();

  /** The server, started once for the whole run, with no registrations kept yet. */
  public static synchronized PushServerStandIn start() throws IOException {
    if (running == null) {
      running = new PushServerStandIn();
    }
    synchronized (running) {
      running.requests.clear();
      running.bodies.clear();
      running.refusing = false;
    }
    return running;
  }

  private PushServerStandIn() throws IOException {
    server = HttpServer.create(new InetSocketAddress(ADDRESS, PORT), 0);
    server.createContext("/", exchange -> {
      String request = exchange.getRequestURI().getPath().substring(1);
      try (InputStream in = exchange.getRequestBody()) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        JSONObject json = new JSONObject(body.toString(StandardCharsets.UTF_8));
        synchronized (this) {
          if (refusing) {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
          }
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

  /** While set, every request is answered 503 and nothing is kept. */
  public synchronized void setRefusing(boolean refusing) {
    this.refusing = refusing;
  }
}
