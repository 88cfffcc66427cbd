/*
 * Holds one process-wide server host and port, set by setPushManageServer, and turns each public
 * call into a JSON body for the shared post helper. Each call opens a fresh HttpURLConnection, so
 * no connection state carries over between requests. Until a non-empty host is set, every call
 * returns false without using the network. Host and port are read under the lock, but the request
 * itself runs unlocked, so calls from several threads can be in flight at the same time.
 */
package com.zennenor.android.rasmobile.playback;

import android.util.Log;

import com.zennenor.android.redx.RPushDevice;
import com.zennenor.android.redx.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Client of the brand's push management server: registers this phone's push token, and turns push
 * on or off for recorders. Each request is one JSON POST to http://host:port/<request>; a 200 reply
 * means success. Calls block, so callers run them on their own threads.
 */
public final class PushServerClient {

  private static final String LOG_TAG = PushServerClient.class.getSimpleName();
  /**
   * Used for both connecting and reading, so a server that does not answer makes a call return
   * false after about 5 s at either stage.
   */
  private static final int TIMEOUT_MS = 5000;

  private String host = "";
  private int port = 0;

  private PushServerClient() {}

  public static PushServerClient getInstance() {
    return InstanceHolder.instance;
  }

  public synchronized void setPushManageServer(String host, int port) {
    this.host = host;
    this.port = port;
  }

  public boolean registerDeviceToken(String deviceId, String token, String previousToken, String appPackage) {
    JSONObject body = new JSONObject();
    try {
      body.put("appId", appPackage);
      body.put("deviceId", deviceId);
      body.put("token", token);
      // JSONObject.put removes the key when the value is null, so with no earlier token the body
      // has no previousToken field.
      body.put("previousToken", previousToken);
    } catch (JSONException e) {
      return false;
    }
    return post("registerDeviceToken", body);
  }

  public boolean registerPushService(String deviceId, String registrationKey, String deviceAddress, byte[] mac, boolean enable, String appPackage) {
    JSONObject body = new JSONObject();
    try {
      body.put("appId", appPackage);
      body.put("deviceId", deviceId);
      body.put("deviceToken", registrationKey);
      body.put("deviceName", deviceAddress);
      // The MAC is sent as hex text of at most its first six bytes.
      body.put("deviceMacAddress", toHex(mac));
      body.put("enable", enable);
    } catch (JSONException e) {
      return false;
    }
    return post("registerPushService", body);
  }

  public boolean registerPushOnDeviceList(String deviceId, String registrationKey, String appPackage, RPushDevice[] devices) {
    JSONObject body = new JSONObject();
    try {
      body.put("appId", appPackage);
      body.put("deviceId", deviceId);
      body.put("deviceToken", registrationKey);
      JSONArray list = new JSONArray();
      // An empty array sends an empty devices list.
      for (RPushDevice device : devices) {
        JSONObject item = new JSONObject();
        item.put("deviceName", device.deviceName().toString());
        item.put("deviceMacAddress", toHex(device.deviceMacAddress()));
        list.put(item);
      }
      body.put("devices", list);
    } catch (JSONException e) {
      return false;
    }
    return post("registerPushOnDeviceList", body);
  }

  private boolean post(String request, JSONObject body) {
    String target;
    synchronized (this) {
      // A null or empty host ends the call with false before any network work; the port is not
      // checked here.
      if (host == null || host.isEmpty()) {
        return false;
      }
      target = "http://" + host + ":" + port + "/" + request;
    }
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(target).openConnection();
      connection.setConnectTimeout(TIMEOUT_MS);
      connection.setReadTimeout(TIMEOUT_MS);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
      connection.setDoOutput(true);
      // Closing the stream ends the request body before the response code is read;
      // try-with-resources closes it even when write throws.
      try (OutputStream out = connection.getOutputStream()) {
        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
      }
      // Only 200 counts as success; any other status, including other 2xx codes, gives false. The
      // reply body is never read.
      return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
    } catch (IOException e) {
      Log.e(LOG_TAG, request + " failed: " + e);
      return false;
    } finally {
      // Runs on success and on failure, so every call releases its connection.
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  private static String toHex(byte[] mac) {
    StringBuilder text = new StringBuilder();
    // Stops at six bytes or at the end of the array, whichever comes first; a null mac gives an
    // empty string, and a 4-byte array gives 4 hex pieces.
    for (int i = 0; i < 6 && mac != null && i < mac.length; i++) {
      text.append(StringUtil.ByteToHex(mac[i]));
    }
    return text.toString();
  }

  private static final class InstanceHolder {
    private static final PushServerClient instance = new PushServerClient();
  }
}
