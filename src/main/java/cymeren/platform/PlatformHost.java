/*
 * Contract for an object that owns a platform of type T. It exposes features looked up by class
 * key, plus the platform's factory, extension and provider. It also returns maps of external
 * channels and channel servers, keyed by string, for a given platform.
 */
package cymeren.platform;

import java.util.Map;

public interface PlatformHost<T extends DiscoveryRecords<?>> {
    T getPlatform();

    <F extends Mp4Probe> F getFeature(Class<F> cls);

    <F extends Mp4Probe> boolean hasFeature(Class<F> cls);

    boolean isEnabled();

    boolean isReady();

    com.amazon.whisperlink.platform.PlatformFactory getPlatformFactory();

    PlatformExtension getExtension();

    com.amazon.whisperlink.platform.PlatformManager getPlatformProvider();

    Map<String, com.amazon.whisperlink.transport.ExternalChannelFactory> getExternalChannels(T platform);

    boolean isInitialized();

    Map<String, com.amazon.whisperlink.transport.TransportSpec> getChannelServers(T platform);

    void reset();

    String getId();
}
