/*
 * Builds Route objects from a MAC address and an IP string, and tests interface names.
 */
package util.device;

import discovery.rpc.Route;

import org.apache.http.conn.util.InetAddressUtils;

import common.CacheHelper;

public class AddressUtil {

 public static Route createFromIp(String ipAddress) {
  return create(null, ipAddress);
 }

 public static Route create(String macAddress, String ipAddress) {
  String ipv4 = null;
  String ipv6 = null;
  if (ipAddress != null) {
   if (InetAddressUtils.isIPv4Address(ipAddress)) {
    ipv4 = ipAddress;
   } else if (InetAddressUtils.isIPv6Address(ipAddress)) {
    ipv6 = ipAddress;
   }
  }
  if (CacheHelper.isEmpty(ipv4) && CacheHelper.isEmpty(ipv6) && CacheHelper.isEmpty(macAddress)) {
   return null;
  }
  Route address = new Route();
  address.setHardwareAddr(macAddress);
  address.setIpv4(ipv4);
  address.setIpv6(ipv6);
  return address;
 }

 public static boolean isWlanOrEth(String name) {
  // matches() needs the whole name to fit, so the prefix must start the name: "eth0" and "WLAN1"
  // pass, but "veth0" does not.
  return !CacheHelper.isEmpty(name) && name.matches("(?i)(wlan|eth).*");
 }
}
