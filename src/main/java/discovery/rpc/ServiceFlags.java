/*
 * Named integer constants for service flags, with a reverse lookup by exact constant name.
 * EMPTY_FLAGS is 0, and each of the other constants is a distinct power of two.
 */
package discovery.rpc;

import java.io.Serializable;
import org.apache.thrift.TEnum;

/**
 * equals is not overridden, so an instance made through the public constructor is never identical
 * to a constant; compare getValue() results instead.
 */
public class ServiceFlags implements TEnum, Serializable {
  public final int value;

  public ServiceFlags(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /**
   * Case-sensitive match; an unknown name and null both return null.
   */
  public static ServiceFlags findByName(String name) {
    if ("EMPTY_FLAGS".equals(name)) return EMPTY_FLAGS;
    else if ("REQUIRE_DEVICE_CONN_INFO".equals(name)) return REQUIRE_DEVICE_CONN_INFO;
    else if ("REQUIRE_DEVICE".equals(name)) return REQUIRE_DEVICE;
    else if ("CONNECTABLE_WHILE_SLEEPING".equals(name)) return CONNECTABLE_WHILE_SLEEPING;
    else if ("REQUIRE_SYMMETRIC_DISCOVERY".equals(name)) return REQUIRE_SYMMETRIC_DISCOVERY;
    else if ("HIGH_BANDWIDTH".equals(name)) return HIGH_BANDWIDTH;
    else {
      return null;
    }
  }

  public static final ServiceFlags EMPTY_FLAGS = new ServiceFlags(0);
  public static final ServiceFlags REQUIRE_DEVICE_CONN_INFO = new ServiceFlags(1);
  public static final ServiceFlags REQUIRE_DEVICE = new ServiceFlags(2);
  public static final ServiceFlags CONNECTABLE_WHILE_SLEEPING = new ServiceFlags(4);
  public static final ServiceFlags REQUIRE_SYMMETRIC_DISCOVERY = new ServiceFlags(8);
  public static final ServiceFlags HIGH_BANDWIDTH = new ServiceFlags(16);
}
