/*
 * Stand-in for the native library's AES-256 and Base64 routines (javax.crypto, java.util.Base64).
 * Test-path only.
 */
package stubs.redx;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Crypto {
  private Crypto() {}

  private static SecretKeySpec key(String key) {
    // AES-256 needs 32 key bytes: the UTF-8 key, zero-padded or cut.
    return new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 32), "AES");
  }

  /** Base64 of AES-256 of the UTF-8 text. */
  static String encrypt(String text, String key) {
    try {
      Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, key(key));
      return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    } catch (Exception e) {
      return null;
    }
  }

  /** The text, or null when the input is not Base64 or the key does not fit. */
  static String decrypt(String base64, String key) {
    try {
      Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, key(key));
      return new String(cipher.doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
    } catch (Exception e) {
      return null;
    }
  }
}
