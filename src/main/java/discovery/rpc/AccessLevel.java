/*
 * Fixed AccessLevel instances each wrap one int, which TEnum.getValue exposes, and findByName maps
 * a name to one of them. There is no equals or hashCode override, so instances compare by
 * reference, and findByName always hands back the shared constants.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TEnum;

@SuppressWarnings("serial")
public class AccessLevel implements TEnum, Serializable {
 public static final AccessLevel ALL = new AccessLevel(0);
 public static final AccessLevel HIDDEN = new AccessLevel(1);
 public static final AccessLevel LOCAL = new AccessLevel(2);
 public static final AccessLevel GUEST = new AccessLevel(8);
 public static final AccessLevel FAMILY = new AccessLevel(16);
 public static final AccessLevel ACCOUNT = new AccessLevel(32);
 public static final AccessLevel AMAZON = new AccessLevel(64);
 public static final AccessLevel APPLICATION = new AccessLevel(128);

 public final int value;

 public AccessLevel(int value) {
  this.value = value;
 }

 /**
  * Matching is exact and case-sensitive. "LOCAL" gives LOCAL, while "local", an unknown name or
  * null gives null.
  */
 public static AccessLevel findByName(final String name) {
  if ("ALL".equals(name)) {
   return ALL;
  } else if ("HIDDEN".equals(name)) {
   return HIDDEN;
  } else if ("LOCAL".equals(name)) {
   return LOCAL;
  } else if ("GUEST".equals(name)) {
   return GUEST;
  } else if ("FAMILY".equals(name)) {
   return FAMILY;
  } else if ("ACCOUNT".equals(name)) {
   return ACCOUNT;
  } else if ("AMAZON".equals(name)) {
   return AMAZON;
  } else if ("APPLICATION".equals(name)) {
   return APPLICATION;
  } else {
   return null;
  }
 }

 @Override
 public int getValue() {
  return value;
 }
}
