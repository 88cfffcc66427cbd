/*
 * Captures a still of the focused camera in two steps. start asks PaneStateManager to capture the
 * focused pane. render, given the pixel buffer, decodes it by RCore's image format and copies it
 * into the requested bitmap config. It then writes a JPEG, named by site and local time, into the
 * public Pictures directory. Any IO or runtime failure is logged and reported as a failure, along
 * with whatever path had been chosen. The outcome is always posted to the listener through a
 * main-looper Handler, so render may run on any thread.
 */
package com.zennenor.android.rasmobile.activity.videopage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zennenor.android.rasmobile.activity.videopage.helper.CameraHelper;
import com.zennenor.android.rasmobile.playback.PaneStateManager;
import com.zennenor.android.redx.core.RCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves one picture of the focused camera as a JPEG file in the Pictures folder. start() asks the
 * renderer for the camera's picture; render() gets its pixels and writes the file; the listener
 * hears the result on the UI thread.
 */
public class FrameRenderer {
    private static final String TAG = FrameRenderer.class.getSimpleName();
    /** The capture type of a still image file. */
    private static final int TYPE_IMAGE_FILE = 11;

    private final String siteName;
    private final CameraHelper cameraHelper;
    private final int displayType;
    private final VideoController.RendererListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FrameRenderer(Context context, String siteName, CameraHelper cameraHelper, int displayType, VideoController.RendererListener listener) {
        this.siteName = siteName;
        this.cameraHelper = cameraHelper;
        this.displayType = displayType;
        this.listener = listener;
    }

    public void start() {
        PaneStateManager.getInstance().captureScreen(cameraHelper.getViewId(), cameraHelper.getFocusedCamera());
    }

    /**
     * The pixels are in RCore's image format; the file is written from a bitmap in config.
     */
    public void render(int width, int height, Bitmap.Config config, ByteBuffer buffer) {
        // Copies from the buffer's position up to its limit and advances the position, so the
        // caller's buffer is consumed.
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);

        boolean result = false;
        String path = "";
        try {
            // copy with false gives an immutable bitmap in config; the ARGB_8888 bitmap from
            // decode is only an intermediate.
            Bitmap bitmap = decode(data, width, height, RCore.getInstance().getImageFormat()).copy(config, false);

            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // mkdirs is tried only when the folder is missing, and a failure aborts with an
            // IOException before any file is opened.
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            // For site Lobby at 14:05:09 with displayType 2, the name is
            // Lobby_<yyyyMMdd>_140509_fisheye.jpg; any other type leaves out the suffix.
            File file = new File(dir, siteName + "_" + stamp + (displayType == 2 ? "_fisheye" : "") + ".jpg");
            // Set before the write, so a failed write still reports the intended path.
            path = file.getAbsolutePath();

            OutputStream out = new FileOutputStream(file);
            try {
                // Quality 95 of 100; compress returns false when encoding fails, and that becomes
                // the reported result.
                result = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } finally {
                // Closed even if compress throws; a failing close is caught below, turning even a
                // true result into a reported failure.
                out.close();
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "capture failed: " + e);
            result = false;
        }

        // Copied into final locals for the anonymous Runnable.
        final boolean captured = result;
        final String filePath = path;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCaptured(captured, filePath, TYPE_IMAGE_FILE);
            }
        });
    }

    /**
     * A picture from the SDK's pixels: format 1 is RGB565, format 2 is I420 (the Y plane, then U
     * and V at a quarter size each).
     */
    public static Bitmap decode(byte[] data, int width, int height, int format) {
        // RGB565 reads 2 bytes per pixel and I420 reads 1.5, so data must hold at least
        // frameSize*2 or frameSize*3/2 bytes.
        final int frameSize = width * height;
        if (format == 1) {
            // Little-endian 5-6-5 bits, each widened to 8 bits.
            int[] argb = new int[frameSize];
            for (int i = 0; i < frameSize; i++) {
                // Bytes 0x00 and 0xF8 give 0xF800, so r=31, g=0, b=0 and the pixel becomes
                // 0xFFFF0000.
                int value = (data[2 * i] & 0xff) | ((data[2 * i + 1] & 0xff) << 8);
                int r = (value >> 11) & 0x1f;
                int g = (value >> 5) & 0x3f;
                int b = value & 0x1f;
                // Shifting up and repeating the top bits maps 31 and 63 to 255 while keeping 0 at
                // 0.
                argb[i] = 0xff000000 | (((r << 3) | (r >> 2)) << 16) | (((g << 2) | (g >> 4)) << 8) | ((b << 3) | (b >> 2));
            }
            return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        }

        // Any format other than 1 is decoded as I420.
        final int chromaWidth = width / 2;
        int[] argb = new int[frameSize];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int lum = (data[y * width + x] & 0xff);
                // Each chroma sample covers a 2x2 block; at width 8, pixel (5,3) reads chroma
                // index 1*4+2 = 6.
                int chroma = (y / 2) * chromaWidth + (x / 2);
                int u = (data[frameSize + chroma] & 0xff) - 128;
                // V starts after Y and the quarter-size U plane, at frameSize*5/4.
                int v = (data[frameSize + frameSize / 4 + chroma] & 0xff) - 128;
                // Results can leave 0..255: lum 250 with v 50 gives 250+70 = 320, so clamp keeps
                // each channel in range.
                int r = clamp(lum + (int) (1.402f * v));
                int g = clamp(lum - (int) (0.344f * u + 0.714f * v));
                int b = clamp(lum + (int) (1.772f * u));
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
