/*
 * KeyCodec fallback whose encodeKey runs CipherHelper's default decryption and whose decodeKey
 * encrypts under a random key.
 */
package cipher;

import app.prefs.KeyCodec;

public class DefaultCipherProvider implements KeyCodec {
  @Override
  public String encodeKey(String encryptKey) {
    return CipherHelper.decryptDefault(encryptKey);
  }

  @Override
  public String decodeKey(String key) {
    return CipherHelper.encryptWithRandomKey(key);
  }
}
