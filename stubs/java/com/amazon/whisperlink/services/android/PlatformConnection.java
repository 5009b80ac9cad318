// Stand-in for the Amazon WhisperLink SDK's platform connection on Android
// (com.amazon.whisperlink.services.android.a), which no registry serves. Binding starts the
// platform in this process, once: the app's PlatformService and PlatformCoreManager with an "inet"
// explorer over the app's JmdnsManager, no external channel (none is served) and no factory. Each
// bound callback is then told on the main thread that it is connected (or that connecting failed),
// and told it is disconnected when it unbinds.
package com.amazon.whisperlink.services.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.whisperlink.platform.Platform;
import com.amazon.whisperlink.transport.ExternalChannelFactory;
import com.amazon.whisperlink.transport.TransportSpec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import app.discovery.JmdnsManager;
import app.discovery2.ChangeSet;
import app.discovery2.Explorer;
import app.discovery2.ExplorerProvider;
import app.discovery2.RegistrarService;
import app.server.DefaultService;
import connection.ConnectionCallback;
import cymeren.platform.ContextHolder;
import cymeren.platform.Mp4Probe;
import cymeren.platform.PlatformExtension;
import cymeren.platform.PlatformService;
import platform.PlatformCoreManager;
import platform.PlayerEventListener;

public class PlatformConnection {
    private static final Set<ConnectionCallback> bound = new CopyOnWriteArraySet<>();
    private static PlatformCoreManager core;

    /** Binds the callback to the platform (starting it first); true when the bind was started. */
    public static boolean bind(Context context, final ConnectionCallback callback) {
        if (context == null || callback == null) {
            return false;
        }
        Platform.getInstance();
        try {
            start(context.getApplicationContext());
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onConnectFailed(1));
            return false;
        }
        if (bound.add(callback)) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (bound.contains(callback)) {
                    callback.onConnected();
                }
            });
        }
        return true;
    }

    /** Unbinds the callback; it is told it is disconnected. */
    public static void unbind(final ConnectionCallback callback) {
        if (callback != null && bound.remove(callback)) {
            new Handler(Looper.getMainLooper()).post(callback::onDisconnected);
        }
    }

    /** The platform core of this process, started on the first bind. */
    public static synchronized PlatformCoreManager start(Context context) throws Exception {
        if (core == null) {
            PlatformService platform = new PlatformService();
            platform.initialize(new ContextHolder(context));
            PlatformCoreManager manager = new PlatformCoreManager();
            manager.initialize(new Host(context, platform));
            manager.start();
            core = manager;
        }
        return core;
    }

    /** The host the platform core is initialized with: this app, its platform and the inet explorer. */
    static final class Host implements PlayerEventListener<PlatformService> {
        private final Context context;
        private final PlatformService platform;
        private final Explorer inet;

        Host(Context context, PlatformService platform) {
            this.context = context;
            this.platform = platform;
            this.inet = new InetExplorer(context);
        }

        @Override
        public PlatformService getPlatform() {
            return platform;
        }

        @Override
        public <F extends Mp4Probe> F getFeature(Class<F> cls) {
            return platform.getFeature(cls);
        }

        @Override
        public <F extends Mp4Probe> boolean hasFeature(Class<F> cls) {
            return platform.hasFeature(cls);
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public boolean isReady() {
            return core != null;
        }

        @Override
        public com.amazon.whisperlink.platform.PlatformFactory getPlatformFactory() {
            return null;
        }

        @Override
        public PlatformExtension getExtension() {
            return getExtensions();
        }

        @Override
        public PlatformExtension getExtensions() {
            return type -> type == ExplorerProvider.class
                    ? Collections.singletonList((ExplorerProvider) () -> new Explorer[] {inet})
                    : new ArrayList<>();
        }

        @Override
        public com.amazon.whisperlink.platform.PlatformManager getPlatformProvider() {
            return com.amazon.whisperlink.platform.PlatformManager.instance;
        }

        @Override
        public Map<String, ExternalChannelFactory> getExternalChannels(PlatformService platform) {
            return new HashMap<>();
        }

        @Override
        public boolean isInitialized() {
            return platform.getLocalDeviceId() != null;
        }

        @Override
        public Map<String, TransportSpec> getChannelServers(PlatformService platform) {
            return new HashMap<>();
        }

        /** Stops the platform core; the next bind starts a new one. */
        @Override
        public void reset() {
            synchronized (PlatformConnection.class) {
                if (core != null) {
                    core.stop();
                    core = null;
                }
            }
        }

        @Override
        public String getId() {
            return getName();
        }

        @Override
        public String getAppId() {
            return context.getPackageName();
        }

        @Override
        public String getName() {
            return "GenericAndroidPlatform";
        }

        @Override
        public Map<String, Explorer> getExplorers() {
            return new HashMap<>();
        }

        @Override
        public Map<String, DefaultService> getSystemServices() {
            return new HashMap<>();
        }
    }

    /** The "inet" explorer: the app's JmdnsManager finds devices by mDNS for the registrar's discovery. */
    static final class InetExplorer implements Explorer {
        private final JmdnsManager jmdns;

        InetExplorer(Context context) {
            this.jmdns = new JmdnsManager(context, this);
        }

        @Override
        public String getExplorerId() {
            return "inet";
        }

        @Override
        public void onStarted() {
            RegistrarService registrar = PlatformCoreManager.getPlatform().getRegistrar();
            jmdns.start(registrar.getDiscoveryManager(), registrar);
        }

        @Override
        public void onCleared() {
            jmdns.clearDiscoveredCache();
        }

        @Override
        public void onReset() {
            jmdns.search();
        }

        @Override
        public void onSearchChanged(boolean cancel) {
            if (cancel) {
                jmdns.stopSearch();
            } else {
                jmdns.search();
            }
        }

        @Override
        public void onDeviceUpdated(ChangeSet diff, boolean reset) {
            jmdns.addDiscoveryRecord(com.amazon.whisperlink.util.CymeRenUtil.getDeviceManagerDescriptor());
        }

        @Override
        public void onStopped() {
            jmdns.stop();
        }

        @Override
        public void onClosed() {
            jmdns.stop();
        }
    }
}
