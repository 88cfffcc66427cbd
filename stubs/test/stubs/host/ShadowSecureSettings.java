/*
 * Host stand-in: Robolectric's secure settings hold no ANDROID_ID, where every Android phone has
 * one. This shadow gives the phone one as Android does: 16 random hex digits, made on the first
 * read and kept for the install, so the app's code that reads the device id runs in the host.
 */
package stubs.host;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

import java.security.SecureRandom;

@Implements(Settings.Secure.class)
public class ShadowSecureSettings extends ShadowSettings.ShadowSecure {
  @Implementation
  protected static String getString(ContentResolver resolver, String name) {
    String value = ShadowSettings.ShadowSecure.getString(resolver, name);
    if (value == null && Settings.Secure.ANDROID_ID.equals(name)) {
      value = String.format("%016x", new SecureRandom().nextLong());
      putString(resolver, name, value);
    }
    return value;
  }
}
