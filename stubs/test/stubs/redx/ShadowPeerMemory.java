/*
 * Stand-in for the native half of com.zennenor.android.redx.util.PeerMemory: copies the
 * generated frame buffers kept in FrameStore. Test-path only.
 */
package stubs.redx;

import com.zennenor.android.redx.util.PeerMemory;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = PeerMemory.class, isInAndroidSdk = false)
public class ShadowPeerMemory {
  /** An unknown handle gives zeros. */
  @Implementation
  protected static byte[] nativeCopy(long handle, long size) {
    byte[] data = FrameStore.get(handle);
    return data == null ? new byte[(int) size] : Arrays.copyOf(data, (int) size);
  }
}
