package services;

import android.content.Context;

import cymeren.platform.Lifecycle2;
import discovery.rpc.Device;
import platform.DiscoveryFeature;

/**
 * The app services of this device (the local device record they run on), as the platform's
 * discovery, query and event features; its life cycle runs with the platform.
 */
public class LocalServices implements DiscoveryFeature, ServiceQuery, ServiceEvents {
    public final Context context;
    public final Device localDevice;
    private final Lifecycle2 lifecycle = new Lifecycle2() {
        private boolean started;

        @Override
        public synchronized boolean isStarted() {
            return started;
        }

        @Override
        public synchronized void start() {
            started = true;
        }

        @Override
        public synchronized void stop() {
            started = false;
        }
    };

    public LocalServices(Context context, Device localDevice) {
        this.context = context;
        this.localDevice = localDevice;
    }

    @Override
    public Lifecycle2 getLifecycle() {
        return lifecycle;
    }
}
