/*
 * Wraps the AndroidX MediaRouter to discover routes that support remote playback, optionally
 * adding a Fling route provider, and fans its events out to three listener lists. register first
 * calls unregister, then adds the provider when flingEnabled is set and installs routerCallback
 * with the selector; unregister undoes both. routerCallback relays every router event to
 * callbacks, and route additions, removals and changes also reach changeListeners through
 * notifyChanged. getCastDevices snapshots the router's routes, drops unusable ones, sorts them by
 * name and converts them with CastUtils, while setSelectedDevice and clearSelectedDevice push the
 * chosen device to deviceListeners.
 */
package com.raldebex.tv.manager;

import android.content.Context;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import kotlin.Lazy;
import kotlin.LazyKt;

import cast.model.CastDeviceModel;

import app.cast2.CastUtils;

import cast.listener.CastConnectListener;
import cast.listener.CastDeviceChangeListener;

import com.raldebex.tv.provider.FlingMediaRouteProviderCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.text.StringsKt;

public final class MediaRouterManager {
    static {
        new Companion(null);
    }

    public final Context context;

    /**
     * Read by both register and unregister, so changing it between those calls leaves the Fling
     * provider added without removal, or removes one that was never added. Defaults to true.
     */
    public boolean flingEnabled;

    /**
     * Each of the three lazies builds its value on first access, so the MediaRouter, the selector
     * and the Fling provider are created only when a method first needs them.
     */
    public final Lazy<MediaRouter> mediaRouterLazy;

    public final Lazy<MediaRouteSelector> selectorLazy;

    public final Lazy<FlingMediaRouteProviderCompat> flingProviderLazy;

    /**
     * Listeners told, without arguments, that the set of routes may have changed; see
     * notifyChanged.
     */
    public final ArrayList<CastDeviceChangeListener> changeListeners;

    /**
     * Callbacks receiving each raw router event relayed by routerCallback, in the order they were
     * added.
     */
    public final ArrayList<MediaRouter.Callback> callbacks;

    /**
     * The only callback this class registers with the MediaRouter itself.
     */
    public final MediaRouter.Callback routerCallback;

    /**
     * Listeners told when a device is selected or cleared.
     */
    public final ArrayList<CastConnectListener> deviceListeners;

    public final RouteNameComparator routeComparator;


    /**
     * The device passed to setSelectedDevice, or null when none has been selected or after
     * clearSelectedDevice.
     */
    public CastDeviceModel selectedDevice;


    public MediaRouterManager(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        final class RouterProvider extends Lambda<MediaRouter> implements Function0<MediaRouter> {
            public RouterProvider() {
                super(0);
            }

            @Override
            public final MediaRouter invoke() {
                // Runs on the first getMediaRouter call, using the context stored by the
                // constructor.
                return MediaRouter.getInstance(MediaRouterManager.this.context);
            }
        }

        this.mediaRouterLazy = LazyKt.lazy(new RouterProvider());
        final class SelectorProvider extends Lambda<MediaRouteSelector> implements Function0<MediaRouteSelector> {
            public SelectorProvider() {
                super(0);
            }

            @Override
            public final MediaRouteSelector invoke() {
                return MediaRouterManager.this.buildSelector();
            }
        }

        this.selectorLazy = LazyKt.lazy(new SelectorProvider());
        final class FlingProviderHolder extends Lambda<FlingMediaRouteProviderCompat> implements Function0<FlingMediaRouteProviderCompat> {
            public FlingProviderHolder() {
                super(0);
            }

            @Override
            public final FlingMediaRouteProviderCompat invoke() {
                // The provider is built once, with a fixed identifier string, and the same
                // instance is added in register and removed in unregister.
                return new FlingMediaRouteProviderCompat(MediaRouterManager.this.context, "amzn.thin.pl");
            }
        }

        this.flingProviderLazy = LazyKt.lazy(new FlingProviderHolder());
        this.changeListeners = new ArrayList<>();
        this.callbacks = new ArrayList<>();
        // Forwards every router event to the registered callbacks
        this.routerCallback = new MediaRouter.Callback() {


            @Override
            public void onProviderAdded(MediaRouter mediaRouter, MediaRouter.ProviderInfo providerInfo) {
                super.onProviderAdded(mediaRouter, providerInfo);
                for (MediaRouter.Callback callback : MediaRouterManager.this.callbacks) {
                    callback.onProviderAdded(mediaRouter, providerInfo);
                }
            }


            @Override
            public void onProviderChanged(MediaRouter mediaRouter, MediaRouter.ProviderInfo providerInfo) {
                super.onProviderChanged(mediaRouter, providerInfo);
                for (MediaRouter.Callback callback : MediaRouterManager.this.callbacks) {
                    callback.onProviderChanged(mediaRouter, providerInfo);
                }
            }


            @Override
            public void onProviderRemoved(MediaRouter mediaRouter, MediaRouter.ProviderInfo providerInfo) {
                super.onProviderRemoved(mediaRouter, providerInfo);
                for (MediaRouter.Callback callback : MediaRouterManager.this.callbacks) {
                    callback.onProviderRemoved(mediaRouter, providerInfo);
                }
            }


            @Override
            public void onRouteAdded(MediaRouter mediaRouter, MediaRouter.RouteInfo routeInfo) {
                super.onRouteAdded(mediaRouter, routeInfo);
                for (MediaRouter.Callback callback : MediaRouterManager.this.callbacks) {
                    callback.onRouteAdded(mediaRouter, routeInfo);
                }
                // Calling this callback's own onRouteChanged after the relay means each callback
                // also sees onRouteChanged for a newly added route, and change listeners are
                // notified.
                onRouteChanged(mediaRouter, routeInfo);
            }


            @Override
            public void onRouteChanged(MediaRouter mediaRouter, MediaRouter.RouteInfo routeInfo) {
                super.onRouteChanged(mediaRouter, routeInfo);
                for (MediaRouter.Callback callback : MediaRouterManager.this.callbacks) {
                    callback.onRouteChanged(mediaRouter, routeInfo);
                }
                MediaRouterManager.this.notifyChanged();
            }


            @Override
            public void onRoutePresentationDisplayChanged(MediaRouter mediaRouter, MediaRouter.RouteInfo routeInfo) {
                super.onRoutePresentationDisplayChanged(mediaRouter, routeInfo);
                for (MediaRouter.Callback callback : MediaRouterManager.this.callbacks) {
                    callback.onRoutePresentationDisplayChanged(mediaRouter, routeInfo);
                }
            }


            @Override
            public void onRouteRemoved(MediaRouter mediaRouter, MediaRouter.RouteInfo routeInfo) {
                super.onRouteRemoved(mediaRouter, routeInfo);
                for (MediaRouter.Callback callback : MediaRouterManager.this.callbacks) {
                    callback.onRouteRemoved(mediaRouter, routeInfo);
                }
                // As with additions, a removed route is also reported as changed, which ends in
                // notifyChanged.
                onRouteChanged(mediaRouter, routeInfo);
            }


            @Override
            public void onRouteSelected(MediaRouter mediaRouter, MediaRouter.RouteInfo routeInfo) {
                super.onRouteSelected(mediaRouter, routeInfo);
                for (MediaRouter.Callback callback : MediaRouterManager.this.callbacks) {
                    callback.onRouteSelected(mediaRouter, routeInfo);
                }
            }


            @Override
            public void onRouteUnselected(MediaRouter mediaRouter, MediaRouter.RouteInfo routeInfo) {
                super.onRouteUnselected(mediaRouter, routeInfo);
                for (MediaRouter.Callback callback : MediaRouterManager.this.callbacks) {
                    callback.onRouteUnselected(mediaRouter, routeInfo);
                }
            }


            @Override
            public void onRouteUnselected(MediaRouter mediaRouter, MediaRouter.RouteInfo routeInfo, int i) {
                // Relays the reason code unchanged; unlike the other handlers, it does not call
                // the superclass method first.
                for (MediaRouter.Callback callback : MediaRouterManager.this.callbacks) {
                    callback.onRouteUnselected(mediaRouter, routeInfo, i);
                }
            }


            @Override
            public void onRouteVolumeChanged(MediaRouter mediaRouter, MediaRouter.RouteInfo routeInfo) {
                super.onRouteVolumeChanged(mediaRouter, routeInfo);
                for (MediaRouter.Callback callback : MediaRouterManager.this.callbacks) {
                    callback.onRouteVolumeChanged(mediaRouter, routeInfo);
                }
            }
        };
        this.deviceListeners = new ArrayList<>();
        this.routeComparator = new RouteNameComparator();
        this.flingEnabled = true;
    }

    public static final class RouteNameComparator implements Comparator<MediaRouter.RouteInfo> {
        @Override
        public int compare(MediaRouter.RouteInfo routeInfo, MediaRouter.RouteInfo routeInfo2) {
            int result = 0;
            if (routeInfo != null) {
                String name = routeInfo.getName();
                if (name != null) {
                    String otherName = "";
                    if (routeInfo2 != null) {
                        String name2 = routeInfo2.getName();
                        if (name2 != null) {
                            otherName = name2;
                        }
                    }
                    result = StringsKt.compareTo(name, otherName, true);
                }
            }
            return result;
        }
    }

    /**
     * Adds the callback only if it is absent, so registering it twice still yields one relay per
     * event; relays follow insertion order.
     */
    public final void addCallback2(MediaRouter.Callback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        if (!this.callbacks.contains(callback)) {
            this.callbacks.add(callback);
        }
    }

    public final void addChangeListener(CastDeviceChangeListener changeListener) {
        Intrinsics.checkNotNullParameter(changeListener, "listener");
        if (!this.changeListeners.contains(changeListener)) {
            this.changeListeners.add(changeListener);
        }
    }

    /**
     * A new listener first receives the current state: onCastConnected with the selected device,
     * or onCastDisconnected with null when none is selected. A listener already present is neither
     * notified again nor added twice.
     */
    public final void addDeviceListener(CastConnectListener deviceListener) {
        Intrinsics.checkNotNullParameter(deviceListener, "listener");
        if (!this.deviceListeners.contains(deviceListener)) {
            CastDeviceModel castDeviceModel = this.selectedDevice;
            if (castDeviceModel != null) {
                deviceListener.onCastConnected(castDeviceModel);
            } else {
                deviceListener.onCastDisconnected(castDeviceModel);
            }
            this.deviceListeners.add(deviceListener);
        }
    }

    /**
     * Matches only routes declaring the REMOTE_PLAYBACK control category; selectorLazy calls this
     * once and reuses the result.
     */
    public final MediaRouteSelector buildSelector() {
        MediaRouteSelector build = new MediaRouteSelector.Builder().addControlCategory("android.media.intent.category.REMOTE_PLAYBACK").build();
        Intrinsics.checkNotNullExpressionValue(build, "Builder()\n            .a…ACK)\n            .build()");
        return build;
    }

    public final void clearCallbacks() {
        this.callbacks.clear();
    }

    public final void clearDeviceListeners() {
        this.deviceListeners.clear();
    }

    /**
     * Listeners are told before the field is cleared, so each receives the device that was
     * selected, or null if none was.
     */
    public final void clearSelectedDevice() {
        for (CastConnectListener listener : this.deviceListeners) {
            listener.onCastDisconnected(this.selectedDevice);
        }
        this.selectedDevice = null;
    }

    public final FlingMediaRouteProviderCompat getFlingProvider() {
        return this.flingProviderLazy.getValue();
    }

    public final MediaRouteSelector getSelector() {
        return this.selectorLazy.getValue();
    }

    /**
     * A route counts as usable only when it is enabled and supports the selector's control
     * category.
     */
    public final boolean isRouteUsable(MediaRouter.RouteInfo routeInfo) {
        return routeInfo.isEnabled() && routeInfo.matchesSelector(getSelector());
    }

    public final void notifyChanged() {
        for (CastDeviceChangeListener listener : this.changeListeners) {
            listener.onCastDeviceChange();
        }
    }

    /**
     * Calling unregister first means each register starts with neither the provider nor the
     * callback attached. The flag 1 is MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN, which asks
     * the router to scan actively while this callback is registered.
     */
    public final void register() {
        unregister();
        if (this.flingEnabled) {
            getMediaRouter().addProvider(getFlingProvider());
        }
        getMediaRouter().addCallback(getSelector(), this.routerCallback, 1);
    }

    public final void removeCallback2(MediaRouter.Callback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Removal is guarded by contains, so removing an absent callback is simply ignored; the
        // two listener removals below behave the same way.
        if (this.callbacks.contains(callback)) {
            this.callbacks.remove(callback);
        }
    }

    public final void removeChangeListener(CastDeviceChangeListener changeListener) {
        Intrinsics.checkNotNullParameter(changeListener, "listener");
        if (this.changeListeners.contains(changeListener)) {
            this.changeListeners.remove(changeListener);
        }
    }

    public final void removeDeviceListener(CastConnectListener deviceListener) {
        Intrinsics.checkNotNullParameter(deviceListener, "listener");
        if (this.deviceListeners.contains(deviceListener)) {
            this.deviceListeners.remove(deviceListener);
        }
    }

    /**
     * Walks the list from the last index down, so removing an entry never shifts one not yet
     * checked. For [A, B, C] with only B unusable, indexes 2, 1 and 0 are checked and the list
     * ends as [A, C]; an empty list skips the loop.
     */
    public final void removeUnusableRoutes(ArrayList<MediaRouter.RouteInfo> arrayList) {
        int size = arrayList.size() - 1;
        if (size >= 0) {
            do {
                MediaRouter.RouteInfo routeInfo = arrayList.get(size);
                Intrinsics.checkNotNullExpressionValue(routeInfo, "routes[i]");
                if (!isRouteUsable(routeInfo)) {
                    arrayList.remove(size);
                }
                size--;
            } while (size >= 0);
        }
    }

    public final void resetCallbacks() {
        clearCallbacks();
    }

    /**
     * Stores the device before notifying, so a listener reading getSelectedDevice during
     * onCastConnected already sees the new one.
     */
    public final void setSelectedDevice(CastDeviceModel castDeviceModel) {
        Intrinsics.checkNotNullParameter(castDeviceModel, "castDeviceModel");
        this.selectedDevice = castDeviceModel;
        for (CastConnectListener listener : this.deviceListeners) {
            listener.onCastConnected(this.selectedDevice);
        }
    }

    public final void unregister() {
        // getFlingProvider here creates the provider on first use, even if register never ran.
        if (this.flingEnabled) {
            getMediaRouter().removeProvider(getFlingProvider());
        }
        getMediaRouter().removeCallback(this.routerCallback);
    }

    public final List<CastDeviceModel> getCastDevices() {
        // Filtering and sorting work on this copy rather than on the router's list.
        ArrayList<MediaRouter.RouteInfo> routes = new ArrayList<>();
        try {
            routes.addAll(getMediaRouter().getRoutes());
            removeUnusableRoutes(routes);
            Collections.sort(routes, this.routeComparator);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CastUtils.toRouteModels(routes);
    }

    public final CastDeviceModel getSelectedDevice() {
        return this.selectedDevice;
    }

    /**
     * Forces the lazy router into existence; register, unregister and getCastDevices all reach the
     * router through here.
     */
    public final MediaRouter getMediaRouter() {
        MediaRouter value = this.mediaRouterLazy.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-mediaRouter>(...)");
        return value;
    }

    /**
     * Has no members; the static initializer only constructs one instance.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public Companion() {
        }
    }
}
