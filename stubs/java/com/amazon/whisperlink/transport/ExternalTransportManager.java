// Stand-in for the Amazon WhisperLink SDK's external transport manager (com.amazon.whisperlink.
// transport.j), which no registry serves: getChannelFactories() lists the external channel
// factories of the platform manager of this process (none before one is initialized).
package com.amazon.whisperlink.transport;

import com.amazon.whisperlink.platform.PlatformManager;

public final class ExternalTransportManager {
    private static final ExternalTransportManager INSTANCE = new ExternalTransportManager();

    private ExternalTransportManager() {
    }

    public static ExternalTransportManager getInstance() {
        return INSTANCE;
    }

    public ExternalChannelFactory[] getChannelFactories() {
        PlatformManager manager = PlatformManager.instance;
        return manager == null ? new ExternalChannelFactory[0] : manager.externalChannels.values().toArray(new ExternalChannelFactory[0]);
    }
}
