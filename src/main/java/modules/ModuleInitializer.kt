package modules

import app.activation.ActivationInfoProvider
import app.activation.ActivationManager
import app.ad.manager.AdManagerImpl
import app.comment2.InstallManager
import app.context.AppContext
import app.config2.AppContextProvider
import app.configadapter.RemoteConfigSource
import app.contract.Receiver
import app.downloader.DownloadService
import app.downloader.DownloaderModule
import app.feature.AlwaysEnabledProvider
import app.feature.FeatureFlagProvider
import app.feature.FeedbackParamsProvider
import app.feature.PlayerAdImpl
import app.feature.PlayerSpeedUpImpl
import app.feature.PlayerViewAdapterImpl
import app.feature.ThemeConfigProvider
import app.feature.ToastReporter
import app.feature.VideoCollectionImp
import app.feature.VideoHostAppImpl
import app.feature.VipGuideInterceptor
import app.listener.Listener
import app.prefs.ActivationReader
import app.prefs.AndroidIdReader
import app.prefs.AppEnvironment
import app.prefs.EditorFactory
import app.prefs.PrefsFactory
import app.stats.DefaultStatisticsService
import app.stats.StatisticsInitializer
import app.stats.StatisticsLoggerFactory
import app.toggle.ChangeListener
import app.toggle.Toggleable
import bucket.BucketIdProvider
import bucket.DeviceBucketIdProvider
import adprovider.AdInfoProvider
import core.AdManager
import environment.PlayerEventListener
import loader.AdLoaderFactory
import player2.DownloadChecker
import player2.FullscreenController
import player2.PlayHistoryListener
import player2.PlayerOverlay
import player2.PlayerFeatures
import player2.PlayerViewAdapter
import player2.PlayerHost
import prefs.StatisticsService
import services.ServiceRegistry
import statistics.StatisticsConfig
import skin.SkinColorFilterProvider
import task.TaskConfig
import cast.manager.CastProvider
import com.raldebex.tv.CastDeviceController

/**
 * Registers each module's implementation of the service interfaces that the code looks up
 * (ServiceProvider.provide / ServiceLocator.get), once, from IsOnApplication.initModules.
 */
object ModuleInitializer {
    /** The distribution channel of this build (the Google Play flavor). */
    private const val CHANNEL = "gp"

    @Volatile
    private var initialized = false

    @JvmStatic
    fun initialize() {
        if (initialized) return
        initialized = true
        ServiceRegistry.register(AppEnvironment::class.java, AppContextProvider())
        ServiceRegistry.register(EditorFactory::class.java, StatisticsLoggerFactory())
        ServiceRegistry.register(StatisticsService::class.java, DefaultStatisticsService(AppContext.getContext(), CHANNEL))
        StatisticsInitializer().init(StatisticsConfig.Builder().build())
        ServiceRegistry.register(PrefsFactory::class.java, RemoteConfigSource())
        ServiceRegistry.register(TaskConfig::class.java, ActivationInfoProvider())
        ServiceRegistry.register(Listener::class.java, ActivationManager())
        ServiceRegistry.register(Receiver::class.java, InstallManager())
        val adManager = AdManagerImpl()
        ServiceRegistry.register(AdManager::class.java, adManager)
        ServiceRegistry.register(AdLoaderFactory::class.java, adManager)
        ServiceRegistry.register(PlayerHost::class.java, VideoHostAppImpl())
        ServiceRegistry.register(FullscreenController::class.java, PlayerAdImpl())
        ServiceRegistry.register(PlayerOverlay::class.java, PlayerSpeedUpImpl())
        ServiceRegistry.register(PlayerViewAdapter::class.java, PlayerViewAdapterImpl())
        ServiceRegistry.register(DownloadChecker::class.java, VipGuideInterceptor())
        ServiceRegistry.register(DownloadService::class.java, DownloaderModule())
        ServiceRegistry.register(Toggleable::class.java, AlwaysEnabledProvider())
        ServiceRegistry.register(ChangeListener::class.java, ToastReporter())
        ServiceRegistry.register(SkinColorFilterProvider::class.java, ThemeConfigProvider())
        ServiceRegistry.register(PlayerFeatures::class.java, FeatureFlagProvider())
        ServiceRegistry.register(AdInfoProvider::class.java, FeedbackParamsProvider())
        ServiceRegistry.register(PlayHistoryListener::class.java, VideoCollectionImp())
        val bucketIdProvider = DeviceBucketIdProvider()
        ServiceRegistry.register(BucketIdProvider::class.java, bucketIdProvider)
        ServiceRegistry.register(PlayerEventListener::class.java, bucketIdProvider)
        ServiceRegistry.register(ActivationReader::class.java, AndroidIdReader())
        ServiceRegistry.register(CastProvider::class.java, CastDeviceController.get())
    }
}
