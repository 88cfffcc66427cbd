/*
 * Stand-in for the native half of com.zennenor.android.redx.util.REncryptor: real AES-256 and
 * Base64 (see Crypto), and the reading of encrypted site exports in the stand-in's own format
 * (see RecorderStandIn.writeExportFile). Test-path only.
 */
package stubs.redx;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennenor.android.redx.RDeviceInfo;
import com.zennenor.android.redx.RIRASExportData;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.util.REncryptor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = REncryptor.class, isInAndroidSdk = false)
public class ShadowREncryptor {
  static final String EXPORT_MAGIC = "REDX-EXPORT 1";
  private static final int OK = 0;
  private static final int NO_DATA = 1;
  private static final int UNREADABLE = -1;
  private static final int WRONG_PASSWORD = -2;
  private static final int NOT_AN_EXPORT = -3;

  private static RString result(String text) {
    return text == null ? null : SdkValues.string(text);
  }

  @Implementation
  protected static RString decodeWithBase64(RString data) {
    try {
      return result(new String(Base64.getDecoder().decode(data.toString()), StandardCharsets.UTF_8));
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  @Implementation
  protected static RString encodeWithBase64(RString data) {
    return result(Base64.getEncoder().encodeToString(data.toString().getBytes(StandardCharsets.UTF_8)));
  }

  @Implementation
  protected static RString encryptByAES256(RString data, RString key) {
    return result(Crypto.encrypt(data.toString(), key.toString()));
  }

  @Implementation
  protected static RString decryptByAES256(RString data, RString key) {
    return result(Crypto.decrypt(data.toString(), key.toString()));
  }

  @Implementation
  protected static RIRASExportData importDeviceList(RString path, RString password) {
    RIRASExportData data = new RIRASExportData();
    String text;
    try {
      text = new String(Files.readAllBytes(Paths.get(path.toString())), StandardCharsets.UTF_8);
    } catch (IOException | RuntimeException e) {
      data._result = UNREADABLE;
      return data;
    }
    int newline = text.indexOf('\n');
    if (newline < 0 || !text.substring(0, newline).trim().equals(EXPORT_MAGIC)) {
      data._result = NOT_AN_EXPORT;
      return data;
    }
    String json = Crypto.decrypt(text.substring(newline + 1), password.toString());
    JsonObject root;
    try {
      root = json == null ? null : new Gson().fromJson(json, JsonObject.class);
    } catch (RuntimeException e) {
      root = null;
    }
    if (root == null) {
      data._result = WRONG_PASSWORD;
      return data;
    }
    JsonArray list = root.has("devices") ? root.getAsJsonArray("devices") : new JsonArray();
    data._devices = new RDeviceInfo[list.size()];
    int i = 0;
    for (JsonElement element : list) {
      JsonObject d = element.getAsJsonObject();
      Recorder r = new Recorder();
      r.name = d.get("name").getAsString();
      r.address = d.get("address").getAsString();
      r.watchPort = d.get("watchPort").getAsInt();
      r.searchPort = d.get("searchPort").getAsInt();
      r.adminPort = d.get("adminPort").getAsInt();
      r.audioPort = d.get("audioPort").getAsInt();
      r.productName = d.get("productName").getAsString();
      r.mac = d.get("mac").getAsString();
      RDeviceInfo info = SdkValues.deviceInfo(r);
      info.userId().fromString(d.get("user").getAsString());
      info.password().fromString(d.get("password").getAsString());
      data._devices[i++] = info;
    }
    data._result = data._devices.length == 0 ? NO_DATA : OK;
    return data;
  }
}
