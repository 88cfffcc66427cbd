/*
 * Stand-in for the native half of com.zennenor.android.redx.util.DomainName: ping really checks the
 * host on this machine; the internet counts as available, as the stand-in recorders are always
 * reachable here. Test-path only.
 */
package stubs.redx;

import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.util.DomainName;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = DomainName.class, isInAndroidSdk = false)
public class ShadowDomainName {
  @Implementation
  protected static boolean nativeIsInternetAvailable() {
    return true;
  }

  @Implementation
  protected static boolean nativePing(RString host) {
    // A real reachability check of the host on this machine (ICMP, or TCP echo without privileges).
    try {
      return java.net.InetAddress.getByName(host.toString()).isReachable(2000);
    } catch (java.io.IOException e) {
      return false;
    }
  }
}
