package service;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import services.ServiceRegistry;

/**
 * Finds the implementation registered for a service interface (services.ServiceRegistry), and
 * passes the application's lifecycle on to the modules' own Application classes, which the
 * manifest does not name: get() is the one instance that IsOnApplication calls.
 */
public final class ServiceLocator {
    /** The modules' Application classes, created in this order when the app attaches. */
    static final String[] MODULE_APPLICATIONS = {
            "com.raldebex.pl.ui.VideoPlayerApplication",
            "com.raldebex.ad.remote.config.AdInterstitialApplication",
    };

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final List<Application> modules = new ArrayList<>();

    private ServiceLocator() {
    }

    public static ServiceLocator get() {
        return INSTANCE;
    }

    // ---- service lookup: null when nothing is registered, except provide/require

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        return (T) ServiceRegistry.findImpl(type);
    }

    public static <T> T getService(Class<T> type) {
        return get(type);
    }

    public static <T> T find(Class<T> type) {
        return get(type);
    }

    /** Throws IllegalStateException when no implementation of type is registered. */
    public static <T> T provide(Class<T> type) {
        T impl = get(type);
        if (impl == null) {
            throw new IllegalStateException("Need impl " + type.getSimpleName() + " interface");
        }
        return impl;
    }

    public static <T> T require(Class<T> type) {
        return provide(type);
    }

    // ---- module applications

    /** Creates each module Application in the build and attaches it to the app's base context. */
    public void onAttachBaseContext(Context base) {
        if (!modules.isEmpty()) {
            return;
        }
        for (String name : MODULE_APPLICATIONS) {
            try {
                Application module = (Application) Class.forName(name).getDeclaredConstructor().newInstance();
                Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                attach.setAccessible(true);
                attach.invoke(module, base);
                modules.add(module);
            } catch (ClassNotFoundException e) {
                // that module is not part of this build
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot start module " + name, e);
            }
        }
    }

    public void onCreate() {
        for (Application module : modules) module.onCreate();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (Application module : modules) module.onConfigurationChanged(newConfig);
    }

    public void onLowMemory() {
        for (Application module : modules) module.onLowMemory();
    }

    public void onTerminate() {
        for (Application module : modules) module.onTerminate();
    }

    public void onTrimMemory(int level) {
        for (ComponentCallbacks2 module : modules) module.onTrimMemory(level);
    }
}
