/*
 * Stand-in for loading the native device SDK library: under Robolectric the shadows in this
 * package replace the library, so REDFramework.load() loads nothing. Test-path only.
 */
package stubs.redx;

import com.zennenor.android.redx.REDFramework;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = REDFramework.class, isInAndroidSdk = false)
public class ShadowREDFramework {
  @Implementation
  protected static void load() {
  }
}
