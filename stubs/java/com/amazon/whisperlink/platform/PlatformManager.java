// Stand-in for the Amazon WhisperLink SDK's platform manager (com.amazon.whisperlink.platform.a),
// which no registry serves: the base of the platform core of this process. It holds the host and
// its platform, the external channel factories by id (externalChannels), and answers feature lookups from
// the platform; instance is the platform manager of this process once initialized.
package com.amazon.whisperlink.platform;

import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.transport.TransportManager;
import com.amazon.whisperlink.transport.ExternalChannelFactory;
import com.amazon.whisperlink.transport.TransportSpec;

import java.util.HashMap;
import java.util.Map;

import app.network.DiscoveryRecordListener;
import cymeren.platform.DiscoveryRecords;
import cymeren.platform.Mp4Probe;
import cymeren.platform.PlatformHost;
import discovery.rpc.Description;

public abstract class PlatformManager {
    public static volatile PlatformManager instance;

    public PlatformHost<?> host;
    public DiscoveryRecords<?> platform;
    public final Map<String, ExternalChannelFactory> externalChannels = new HashMap<>();
    public DiscoveryRecordListener lastNetworkEvent;

    /** Takes the host, its platform and its external channels; this becomes the platform manager. */
    public synchronized <T extends DiscoveryRecords<?>> void initialize(PlatformHost<T> host) {
        this.host = host;
        T platform = host.getPlatform();
        this.platform = platform;
        Map<String, ExternalChannelFactory> channels = host.getExternalChannels(platform);
        if (channels != null) {
            externalChannels.putAll(channels);
        }
        instance = this;
    }

    /** The channel a service is reached over. */
    public TransportSpec getTransport(Description description, String channelId) {
        return TransportManager.getInstance().findTransport(channelId);
    }

    /** The device's network changed. */
    public void onNetworkEvent(DiscoveryRecordListener event) {
        lastNetworkEvent = event;
        Log.debug("PlatformManager", "Network event: " + event);
    }

    /** Starts the platform, then its external channels. */
    public void start() throws Exception {
        if (platform != null) {
            platform.start();
        }
        for (ExternalChannelFactory channel : externalChannels.values()) {
            channel.start();
        }
    }

    /** Stops the external channels, then the platform. */
    public void stop() {
        for (ExternalChannelFactory channel : externalChannels.values()) {
            channel.stop();
        }
        if (platform != null) {
            platform.stop();
        }
    }

    public abstract void y();

    /** The platform's name. */
    public abstract String getName();

    public <F extends Mp4Probe> boolean hasFeature(Class<F> feature) {
        return platform != null && platform.hasFeature(feature);
    }

    public <F extends Mp4Probe> F getFeature(Class<F> feature) {
        return platform == null ? null : platform.getFeature(feature);
    }

    public String getAppId() {
        return platform == null ? null : platform.getAppId();
    }
}
