package platform;

import cymeren.platform.Mp4Probe;
import cymeren.platform.RouteTable;

/**
 * The platform feature that hands out the route table (the services hash store) of this device.
 */
public interface RouteTableProvider extends Mp4Probe {
    RouteTable getRouteTable();
}
