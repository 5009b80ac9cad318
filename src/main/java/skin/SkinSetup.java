package skin;

import android.app.Application;

import skin.app.SkinViewFactory;

/**
 * The skin library's set-up chain that SkinTask calls, handing on to SkinManager: init starts the
 * manager for the application, the setters set the cache, dynamic-attribute and verbose switches,
 * addStrategy adds a skin strategy, addPreInflateHook a view factory tried first and
 * addInflateHook one tried after it.
 */
public final class SkinSetup {
    private final SkinManager manager;

    private SkinSetup(SkinManager manager) {
        this.manager = manager;
    }

    public static SkinSetup init(Application application) {
        return new SkinSetup(SkinManager.initWithApplication(application));
    }

    public SkinSetup setCacheEnabled(boolean cacheEnabled) {
        manager.setCacheEnabled(cacheEnabled);
        return this;
    }

    public SkinSetup setDynamicEnabled(boolean dynamicEnabled) {
        manager.setDynamicEnabled(dynamicEnabled);
        return this;
    }

    public SkinSetup setVerboseEnabled(boolean verboseEnabled) {
        manager.setVerboseEnabled(verboseEnabled);
        return this;
    }

    public SkinSetup addStrategy(SkinManager.SkinStrategy strategy) {
        manager.addStrategy(strategy);
        return this;
    }

    public SkinSetup addPreInflateHook(SkinViewFactory factory) {
        manager.addPreInflateHook(factory);
        return this;
    }

    public SkinSetup addInflateHook(SkinViewFactory factory) {
        manager.addInflateHook(factory);
        return this;
    }
}
