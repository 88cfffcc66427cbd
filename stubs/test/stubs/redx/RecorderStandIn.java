/*
 * Stand-in for the recorders that the native device SDK (com.zennenor.android.redx) reaches over
 * the network. Loads stubs/recorders.json, keeps the open sessions of the shadows in this package,
 * and gives tests a few hooks. Test-path only.
 */
package stubs.redx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

public final class RecorderStandIn {
  private static List<Recorder> recorders = null;
  private static List<Recorder.Account> accounts = null;
  private static final Set<Session> sessions = Collections.synchronizedSet(new HashSet<>());
  private static final Map<String, Set<String>> twoFactorClients = new HashMap<>();
  private static final Map<String, List<String>> calls = new HashMap<>();
  private static final Set<Session> used = new HashSet<>();
  private static Object test = null;

  private RecorderStandIn() {}

  /** Every recorder in the data file, in file order. */
  public static synchronized List<Recorder> recorders() {
    if (recorders == null) {
      String path = "stubs/recorders.json";
      try (Reader reader = Files.newBufferedReader(new File(path).toPath(), StandardCharsets.UTF_8)) {
        JsonObject root = new Gson().fromJson(reader, JsonObject.class);
        recorders = new Gson().fromJson(root.get("recorders"), new TypeToken<List<Recorder>>() {}.getType());
        accounts = root.has("accounts")
            ? new Gson().fromJson(root.get("accounts"), new TypeToken<List<Recorder.Account>>() {}.getType())
            : new ArrayList<>();
      } catch (IOException e) {
        throw new IllegalStateException("stand-in recorders file " + path + " unreadable", e);
      }
    }
    return recorders;
  }

  /** The accounts of the stand-in account server. */
  public static List<Recorder.Account> accounts() {
    recorders();
    return accounts;
  }

  /** The OEM code the app last gave RCore.setOEM (0 before any). */
  public static int oem() {
    RecorderStandIn.forThisTest();
    return ShadowRCore.oem;
  }

  /** The recorder with this name, or null. */
  public static Recorder recorder(String name) {
    for (Recorder r : recorders()) {
      if (r.name.equals(name)) {
        return r;
      }
    }
    return null;
  }

  static Recorder byDvrnsName(String name) {
    for (Recorder r : recorders()) {
      if (r.isNamed(name)) {
        return r;
      }
    }
    return null;
  }

  static boolean knowsAddress(String address) {
    for (Recorder r : recorders()) {
      if (r.address.equals(address)) {
        return true;
      }
    }
    return false;
  }

  /**
   * What the app asked of the recorder in this test, in order: "cameras [..]" (camera selection),
   * "move <ch> <dir> <value>" (PTZ), "alarm <index> <on>", "audio" (audio opened), "talk <bytes>".
   */
  public static synchronized List<String> calls(String recorderName) {
    forThisTest();
    return new ArrayList<>(calls.getOrDefault(recorderName, Collections.emptyList()));
  }

  static synchronized void note(Recorder r, String call) {
    if (r != null) {
      calls.computeIfAbsent(r.name, k -> new ArrayList<>()).add(call);
    }
  }

  /** Drops every open watch and search session to the recorder: onDisconnected(2, 6, info). */
  public static void dropConnection(String recorderName) {
    List<Session> open;
    synchronized (sessions) {
      open = new ArrayList<>(sessions);
    }
    for (Session s : open) {
      if (s.recorder != null && s.recorder.name.equals(recorderName)) {
        s.lose();
      }
    }
  }

  /**
   * True when every session connected in this test has run the steps posted to it so far (the
   * recorders have sent every answer to the app's requests; live frames and playback streams
   * aside) and the main looper has run what those answers posted. Main thread only.
   */
  public static boolean answered() {
    if (busy()) {
      return false;
    }
    shadowOf(Looper.getMainLooper()).idle();
    return !busy();
  }

  private static synchronized boolean busy() {
    forThisTest();
    for (Session s : used) {
      if (s.pending.get() > 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Runs the main looper and waits (up to timeoutMs) until the condition holds; callbacks of the
   * stand-in come on background threads, as the real SDK's do.
   */
  public static boolean await(BooleanSupplier condition, long timeoutMs) {
    long end = System.currentTimeMillis() + timeoutMs;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) {
        return true;
      }
      if (System.currentTimeMillis() > end) {
        return false;
      }
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        return false;
      }
    }
  }

  /**
   * Writes an encrypted site export that REncryptor.importiRASData reads: the line
   * "REDX-EXPORT 1", then Base64(AES-256(password, {"devices":[...]})).
   */
  public static void writeExportFile(File file, String password, String... recorderNames) throws IOException {
    List<Map<String, Object>> devices = new ArrayList<>();
    for (String name : recorderNames) {
      Recorder r = recorder(name);
      Map<String, Object> d = new HashMap<>();
      d.put("name", r.name);
      d.put("address", r.address);
      d.put("watchPort", r.watchPort);
      d.put("searchPort", r.searchPort);
      d.put("adminPort", r.adminPort);
      d.put("audioPort", r.audioPort);
      d.put("user", r.user);
      d.put("password", r.password);
      d.put("productName", r.productName);
      d.put("mac", r.mac);
      devices.add(d);
    }
    Map<String, Object> root = new HashMap<>();
    root.put("devices", devices);
    String body = Crypto.encrypt(new Gson().toJson(root), password);
    Files.write(file.toPath(), (ShadowREncryptor.EXPORT_MAGIC + "\n" + body).getBytes(StandardCharsets.UTF_8));
  }

  /** The test (its application) the stand-in serves now. */
  static synchronized Object currentTest() {
    forThisTest();
    return test;
  }

  /**
   * Robolectric makes a new application for every test: the first stand-in call of a test closes
   * the sessions the previous test left open (steps they posted are dropped) and forgets the
   * recorders' 2FA registrations and the calls noted. RCore's settings stay, as the app's static
   * state does.
   */
  static synchronized void forThisTest() {
    // the field, not getApplication(): a worker thread must not make an application between tests
    Object app = RuntimeEnvironment.application;
    if (app != null && app != test) {
      test = app;
      reset();
    }
  }

  static synchronized boolean registerTwoFactorClient(Recorder r, String clientId) {
    twoFactorClients.computeIfAbsent(r.name, k -> new HashSet<>()).add(clientId);
    return true;
  }

  static synchronized boolean isTwoFactorClient(Recorder r, String clientId) {
    Set<String> clients = twoFactorClients.get(r.name);
    return clients != null && clients.contains(clientId);
  }

  static synchronized void used(Session s) {
    used.add(s);
  }

  static void open(Session s) {
    sessions.add(s);
  }

  static void closed(Session s) {
    sessions.remove(s);
  }

  private static synchronized void reset() {
    List<Session> open;
    synchronized (sessions) {
      open = new ArrayList<>(sessions);
      sessions.clear();
    }
    for (Session s : open) {
      s.abandon();
    }
    twoFactorClients.clear();
    calls.clear();
    used.clear();
    FrameStore.clear();
  }
}
