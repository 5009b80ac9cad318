/*
 * AES/CBC helpers that encrypt a string with one of the keys in CipherKeys and decrypt it again,
 * plus a lazily chosen KeyCodec. encryptWithKey zero-pads the text and encrypts it, using the key
 * bytes as both key and IV. It then appends the key's hex char as one byte and Base64-encodes the
 * result. decrypt reverses this: it uses that last byte to pick the key from the map and cuts the
 * plain text at its first zero byte.
 */
package cipher;

import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import analytics.ServiceProvider;

import app.prefs.AppEnvironment;
import app.prefs.KeyCodec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherHelper {
  public static KeyCodec provider;

  public static String decrypt(SparseArray<String> keys, String value) {
    // With no keys, the value comes back unchanged, still in its encoded form.
    if (keys == null || keys.size() == 0) {
      return value;
    }

    try {
      if (value == null) return value;

      byte[] encrypt = Base64.decode(value, Base64.DEFAULT);
      // The last byte of the payload selects the key.
      int index = (int) encrypt[encrypt.length - 1];
      // The map is keyed by char codes, so a trailing byte 'c' written by encryptWithKey finds the
      // key stored under 'c'. An empty payload throws on the index above and yields null.
      String key = keys.get(index);

      byte[] bytes = encrypt;
      if (!TextUtils.isEmpty(key)) {
        // Drops the trailing key byte so that only the cipher blocks are decrypted.
        bytes = new byte[encrypt.length - 1];

        System.arraycopy(encrypt, 0, bytes, 0, bytes.length);
      }

      Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

      // An unknown trailing byte leaves key null, so this line throws and decrypt returns null.
      SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
      IvParameterSpec ivspec = new IvParameterSpec(key.getBytes());
      cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);

      byte[] text = cipher.doFinal(bytes);

      // The plain text ends at the first zero padding byte.
      int index00 = 0;
      int len = text.length;
      for (int i = 0; i < len; i++) {
        // Plain text that itself contains a zero byte comes back cut off at that byte.
        if (text[i] == 0) break;

        index00++;
      }
      return new String(text, 0, index00);
    } catch (Exception e) {
      e.printStackTrace();

      // Any failure, including a bad Base64 string or a length that is not a whole number of
      // blocks, returns null.
      return null;
    }
  }

  public static String decryptDefault(String value) {
    return decrypt(CipherKeys.getKeys(), value);
  }

  public static String encryptWithKey(int hexIndex, String key, String text) {
    // A null key returns the text as it is, unencrypted.
    if (key == null) return text;

    Cipher cipher = null;
    try {
      byte[] iv = key.getBytes();
      cipher = Cipher.getInstance("AES/CBC/NoPadding");

      int blockSize = cipher.getBlockSize();
      byte[] rawText = text.getBytes();
      int rawLen = rawText.length;
      // Zero-pad the text to a whole number of blocks.
      int len = rawLen % blockSize != 0 ? rawLen + (blockSize - rawLen % blockSize) : rawLen;
      byte[] realText = new byte[len];
      System.arraycopy(rawText, 0, realText, 0, rawText.length);

      SecretKeySpec keyspec = new SecretKeySpec(iv, "AES");
      IvParameterSpec ivspec = new IvParameterSpec(iv);
      cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);

      byte[] encrypted = cipher.doFinal(realText);

      // Append the key's hex char so the key can be found again on decryption.
      byte[] newText = new byte[encrypted.length + 1];
      System.arraycopy(encrypted, 0, newText, 0, encrypted.length);
      byte[] tmp = new byte[1];
      // getHexChar throws for an index of 16 or more; the catch below then leads to a null result.
      tmp[0] = (byte) (CipherKeys.getHexChar(hexIndex));
      System.arraycopy(tmp, 0, newText, encrypted.length, 1);

      return Base64.encodeToString(newText, Base64.DEFAULT);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Reached only after an exception.
    return null;
  }

  public static String encryptWithRandomKey(String text) {
    int index = CipherKeys.randomIndex();
    // The same index picks both the key and the trailing hex char, so decrypt later finds this
    // key.
    return encryptWithKey(index, CipherKeys.getKey(index), text);
  }

  public static synchronized KeyCodec getProvider() {
    // Synchronized, so the first caller chooses the codec and every later call returns that same
    // instance.
    if (provider != null) return provider;

    provider = ServiceProvider.provide(AppEnvironment.class).getCodec();
    if (provider == null) {
      // Used when the environment offers no codec.
      provider = new DefaultCipherProvider();
    }

    return provider;
  }
}
