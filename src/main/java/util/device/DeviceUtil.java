/*
 * Gathers device facts: it hashes and shortens strings, finds a local IPv4 address by interface
 * name, formats MAC bytes, and checks Android's Build.DEVICE against fixed model lists.
 */
package util.device;

import android.os.Build;

import com.amazon.whisperlink.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;

import common.CacheHelper;

/**
 * Util class for device info
 */
public class DeviceUtil {
 public static String TAG = "DeviceUtil";

 public static final String[] legacyModels = {"soho", "apollo", "thor", "ariel", "full_ariel", "saturn", "thebes", "ford" };
 public static final String[] kodiakModels = {"kodiak"};

 public static String shortName(String longString) {
  if (CacheHelper.isEmpty(longString)) {
   return null;
  }
  // The input is replaced by its HashUtil.hash result and cut to at most 12 characters. A
  // 40-character hash becomes its first 12, while an 8-character one is returned whole.
  longString = com.amazon.cymeren.util.HashUtil.hash(longString);
  final int len = longString.length();
  return longString.substring(0, len > 12 ? 12 : len);
 }

 public static String getIpAddress(String regex) {
  try {
   for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
    NetworkInterface intf = en.nextElement();
    String name = intf.getName();
    // The regex must match the whole interface name. The first address that is not loopback, not
    // link-local and is IPv4 wins, in the order the enumerations give.
    if (!CacheHelper.isEmpty(name) && name.matches(regex)) {
     for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
      InetAddress inetAddress = enumIpAddr.nextElement();
      if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && (inetAddress instanceof Inet4Address)) {
       Log.debug(TAG, "ip address=" + inetAddress.getHostAddress());
       return inetAddress.getHostAddress();
      }
     }
    }
   }
  } catch (SocketException | NullPointerException ex) {
   // A null interface enumeration makes hasMoreElements throw NullPointerException, which is
   // caught here along with SocketException; both lead to a null return.
   Log.error(TAG, "getLocalIPAddress() failed", ex);
  }
  return null;
 }

 /**
  * @return the first non-loopback, non-link-local ipv4 address of a wlan or eth interface,
  * or null, if none is found or on error
  */
 public static String getLocalIpAddress() {
  return getIpAddress("(?i)(wlan|eth).*");
 }

 public static String formatMacAddress(byte[] macAddress) {
  if (macAddress == null) return null;
  StringBuilder sb = new StringBuilder();
  for (byte b : macAddress) {
   if (sb.length() > 0) {
    sb.append(':');
   }
   // %02x prints a negative byte as its unsigned value, so {0x00, 0x1A, (byte)0xFF} gives
   // "00:1a:ff", and an empty array gives an empty string.
   sb.append(String.format("%02x", b));
  }
  return sb.toString();
 }

 public static boolean isModelIn(String[] models) {
  // Build.DEVICE must equal a list entry exactly, including case.
  return Arrays.asList(models).contains(Build.DEVICE);
 }

 @Deprecated
 public static boolean isKodiakDevice() {
  return isModelIn(kodiakModels);
 }

 @Deprecated
 public static boolean isLegacyDevice() {
  return isModelIn(legacyModels);
 }
}
