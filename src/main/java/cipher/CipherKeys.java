/*
 * Fixed table of sixteen AES keys indexed by the chars in HEX_DIGITS, with helpers that pick a
 * random index and map an index to its char and its key. CipherHelper writes that char after the
 * cipher text and later reads it back to find the same key.
 */
package cipher;

import android.util.SparseArray;

import java.util.Random;

public class CipherKeys {
  /**
   * Keys are stored under char codes, not positions: index 0 maps through HEX_DIGITS to 'a'.
   */
  public static SparseArray<String> KEYS = new SparseArray<String>(16);
  public static final char[] HEX_DIGITS = {
    'a', 'b', 'c', 'd', 'e', 'f', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
  };

  static {
    KEYS.put('a', "rz18efAXUbdiaO7k");
    KEYS.put('b', "rz18efAXUbdiaE7k");
    KEYS.put('c', "rz28efAXUbdiaO7k");
    KEYS.put('d', "rz38efAXUbdiaE7k");
    KEYS.put('e', "rU18efAXUbdiaE7k");
    KEYS.put('f', "Rz18efAXybdiaE7k");
    KEYS.put('0', "Rz18efBXUbdia07k");
    KEYS.put('1', "Rz18efBXUbdiaE7k");
    KEYS.put('2', "Rz18efBXUbdiaE8k");
    KEYS.put('3', "Rz18efBXGbdiaE8k");
    KEYS.put('4', "Rz19efBXGbdiaE8k");
    KEYS.put('5', "Rz16efBXGbdiaE8k");
    KEYS.put('6', "Rz12efBXGbdiaE8k");
    KEYS.put('7', "Rz16efBXGEdiaE8k");
    KEYS.put('8', "Rz16efBXGEdiaE9k");
    KEYS.put('9', "Rz16efBXGEdiaZ9k");
  }

  public static String getKey(int hexIndex) {
    String key = null;

    // Example: index 6 maps to '0' and returns the key stored under '0'. An index of 16 or more
    // returns null, while a negative index throws.
    if (hexIndex < KEYS.size()) key = KEYS.get(HEX_DIGITS[hexIndex]);

    return key;
  }

  public static char getHexChar(int i) {
    // Only the upper bound is checked; a negative index fails on the array access below.
    if (i >= HEX_DIGITS.length) throw new IllegalArgumentException("ContentPrivateKey: out of index");

    return HEX_DIGITS[i];
  }

  public static SparseArray<String> getKeys() {
    return KEYS;
  }

  public static int randomIndex() {
    // Reseeded with the current time on every call, so calls within the same millisecond return
    // the same index; the result lies from 0 to 15.
    Random rand = new Random(System.currentTimeMillis());

    return rand.nextInt(HEX_DIGITS.length);
  }
}
