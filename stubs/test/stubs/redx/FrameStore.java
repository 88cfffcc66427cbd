/*
 * Stand-in for the native library's decoded frame buffers: generated frames of one plain colour,
 * kept under handles that PeerMemory copies from. Test-path only.
 */
package stubs.redx;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class FrameStore {
  private static final Map<Long, byte[]> buffers = new ConcurrentHashMap<>();
  private static final Map<String, Long> frames = new ConcurrentHashMap<>();
  private static final AtomicLong nextHandle = new AtomicLong(0x1000);

  private FrameStore() {}

  /** Keeps a buffer and returns its handle. */
  public static long register(byte[] data) {
    long handle = nextHandle.getAndIncrement();
    buffers.put(handle, data);
    return handle;
  }

  /** The buffer behind a handle, or null. */
  public static byte[] get(long handle) {
    return buffers.get(handle);
  }

  /**
   * Handle of a width x height frame of one colour ("#RRGGBB") in image format 1 (RGB565,
   * little-endian) or 2 (I420 YUV); one buffer per colour, format and size.
   */
  static long frame(String color, int format, int width, int height) {
    String key = color + "/" + format + "/" + width + "x" + height;
    return frames.computeIfAbsent(key, k -> register(paint(color, format, width, height)));
  }

  private static byte[] paint(String color, int format, int width, int height) {
    int rgb = Integer.parseInt(color.substring(1), 16);
    int r = (rgb >> 16) & 0xFF;
    int g = (rgb >> 8) & 0xFF;
    int b = rgb & 0xFF;
    int pixels = width * height;
    if (format == 2) {
      byte[] data = new byte[(pixels / 2) * 3];
      byte y = (byte) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
      byte u = (byte) Math.round(-0.169 * r - 0.331 * g + 0.5 * b + 128);
      byte v = (byte) Math.round(0.5 * r - 0.419 * g - 0.081 * b + 128);
      int quarter = pixels / 4;
      for (int i = 0; i < data.length; i++) {
        data[i] = i < pixels ? y : (i < pixels + quarter ? u : v);
      }
      return data;
    }
    byte[] data = new byte[pixels * 2];
    int value = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
    for (int i = 0; i < pixels; i++) {
      data[2 * i] = (byte) value;
      data[2 * i + 1] = (byte) (value >> 8);
    }
    return data;
  }

  static void clear() {
    buffers.clear();
    frames.clear();
  }
}
