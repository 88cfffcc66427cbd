/*
 * Stand-in for the recorders the native device SDK reaches over the network: one recorder as
 * described in stubs/recorders.json (read with Gson). Test-path only.
 */
package stubs.redx;

import java.util.ArrayList;
import java.util.List;

public class Recorder {
  public static class Camera {
    public String name = "";
    public int status;
    public int ptz;
    public int audioIn;
    public int audioOut;
    public int alarmOut;
    public String color = "#808080";
  }

  public static class Recording {
    /** yyyy-MM-dd */
    public String date;
    public List<Integer> hours = new ArrayList<>();
  }

  public static class Event {
    public int camera;
    /** yyyy-MM-dd HH:mm:ss */
    public String time;
    public int type;
    public String label = "";
    public int networkAlarmUserType;
  }

  public static class Temperature {
    public String name;
    public double value;
  }

  /** An account of the stand-in account server (NSOK login) and the recorders it lists. */
  public static class Account {
    public String user;
    public String password;
    public int userLevel;
    public List<String> recorders = new ArrayList<>();
  }

  public String name;
  public String address;
  public int watchPort;
  public int searchPort;
  public int adminPort;
  public int audioPort;
  public String user;
  public String password;
  public String productName = "";
  public int deviceType;
  public boolean unity;
  public String mac = "00-00-00-00-00-00";
  public boolean lan;
  public boolean twoFactor;
  public boolean dualTrack;
  public boolean hdr1600;
  public boolean push;
  public int selfGuard;
  public List<Integer> features = new ArrayList<>();
  public List<String> dvrnsNames = new ArrayList<>();
  public int connectionType = 1;
  public int natType;
  public String videoSize = "352x240";
  public List<Temperature> temperatures = new ArrayList<>();
  public List<Camera> cameras = new ArrayList<>();
  public List<Recording> recordings = new ArrayList<>();
  public List<Event> events = new ArrayList<>();

  public int videoWidth() {
    return Integer.parseInt(videoSize.split("x")[0]);
  }

  public int videoHeight() {
    return Integer.parseInt(videoSize.split("x")[1]);
  }

  public byte[] macBytes() {
    String[] parts = mac.split("[-:]");
    byte[] bytes = new byte[6];
    for (int i = 0; i < 6 && i < parts.length; i++) {
      bytes[i] = (byte) Integer.parseInt(parts[i], 16);
    }
    return bytes;
  }

  public int alarmOutTotal() {
    int total = 0;
    for (Camera camera : cameras) {
      total += camera.alarmOut;
    }
    return total;
  }

  public boolean hasAudioIn() {
    for (Camera camera : cameras) {
      if (camera.audioIn != 0) {
        return true;
      }
    }
    return false;
  }

  public boolean isNamed(String aName) {
    return dvrnsNames.contains(aName);
  }
}
