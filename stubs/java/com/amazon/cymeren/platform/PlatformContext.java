// Stand-in for the Amazon WhisperLink SDK's platform context (com.amazon.cymeren.platform.a),
// which no registry serves: getInstance() is the platform of this process, findTransport(id) its
// channel of that id (from TransportManager; only the in-process "cache" channel exists),
// getInternalChannelId() the id of that internal channel; features are those of the platform
// manager (com.amazon.whisperlink.platform.PlatformManager) once one is initialized.
package com.amazon.cymeren.platform;

import com.amazon.whisperlink.transport.TransportManager;
import com.amazon.whisperlink.transport.TransportSpec;

import cymeren.platform.Mp4Probe;

public final class PlatformContext {
    private static final PlatformContext INSTANCE = new PlatformContext();

    private PlatformContext() {
    }

    public static PlatformContext getInstance() {
        return INSTANCE;
    }

    public String getInternalChannelId() {
        return "cache";
    }

    public <F extends Mp4Probe> boolean hasFeature(Class<F> feature) {
        com.amazon.whisperlink.platform.PlatformManager manager = com.amazon.whisperlink.platform.PlatformManager.instance;
        return manager != null && manager.hasFeature(feature);
    }

    public <F extends Mp4Probe> F getFeature(Class<F> feature) {
        com.amazon.whisperlink.platform.PlatformManager manager = com.amazon.whisperlink.platform.PlatformManager.instance;
        return manager == null ? null : manager.getFeature(feature);
    }

    public TransportSpec findTransport(String id) {
        return TransportManager.getInstance().findTransport(id);
    }
}
