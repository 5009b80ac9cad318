package mdns;

import javax.jmdns.ServiceListener;

/**
 * The mDNS library's service listener under this name: told of services of a type that appear,
 * resolve and disappear (javax.jmdns).
 */
public interface MdnsServiceListener extends ServiceListener {
}
