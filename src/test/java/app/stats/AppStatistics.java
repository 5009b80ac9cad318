package app.stats;

import android.content.Context;

import app.context.AppContext;
import app.prefs.AppEnvironment;
import app.prefs.EditorFactory;
import app.prefs.KeyCodec;
import prefs.StatisticsService;
import services.ServiceRegistry;
import statistics.StatisticsConfig;

/** Sets statistics up the way the app's start-up does (once per process). */
public final class AppStatistics {
    private AppStatistics() {
    }

    public static synchronized void setUp(final Context context) {
        AppContext.init(context, true);
        if (StatisticsManager.isInitialized()) {
            return;
        }
        ServiceRegistry.register(AppEnvironment.class, new AppEnvironment() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public KeyCodec getCodec() {
                return null;
            }
        });
        ServiceRegistry.register(EditorFactory.class, new StatisticsLoggerFactory());
        ServiceRegistry.register(StatisticsService.class, new DefaultStatisticsService(context, "gp"));
        new StatisticsInitializer().init(new StatisticsConfig.Builder().build());
    }
}
