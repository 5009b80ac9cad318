package skin;

import android.app.Application;

import skin.app.SkinViewFactory;

/**
 * The skin library's set-up chain under the names SkinTask calls, handing on to SkinManager:
 * z starts the manager for the application, w/x/y set the cache, dynamic-attribute and verbose
 * switches, g adds a skin strategy, e a view factory tried first and f one tried after it.
 */
public final class a_2 {
    private final SkinManager manager;

    private a_2(SkinManager manager) {
        this.manager = manager;
    }

    public static a_2 z(Application application) {
        return new a_2(SkinManager.initWithApplication(application));
    }

    public a_2 w(boolean cacheEnabled) {
        manager.setCacheEnabled(cacheEnabled);
        return this;
    }

    public a_2 x(boolean dynamicEnabled) {
        manager.setDynamicEnabled(dynamicEnabled);
        return this;
    }

    public a_2 y(boolean verboseEnabled) {
        manager.setVerboseEnabled(verboseEnabled);
        return this;
    }

    public a_2 g(SkinManager.SkinStrategy strategy) {
        manager.addStrategy(strategy);
        return this;
    }

    public a_2 e(SkinViewFactory factory) {
        manager.addPreInflateHook(factory);
        return this;
    }

    public a_2 f(SkinViewFactory factory) {
        manager.addInflateHook(factory);
        return this;
    }
}
