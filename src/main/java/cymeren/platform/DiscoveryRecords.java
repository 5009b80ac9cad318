package cymeren.platform;

import discovery.rpc.Device;

/**
 * One platform (PlatformService on Android): the local device and its routes, the platform's
 * features, and its life cycle. T is what initialize is handed to reach its host.
 */
public interface DiscoveryRecords<T extends ContextAware> {
    void initialize(T host);

    boolean isLocalDevice(Device device);

    Device getRoute(boolean force);

    String getLocalDeviceId();

    void refresh();

    <F extends Mp4Probe> F getFeature(Class<F> cls);

    <F extends Mp4Probe> boolean hasFeature(Class<F> cls);

    String getDeviceId();

    String getAppId();

    void start();

    void stop();
}
