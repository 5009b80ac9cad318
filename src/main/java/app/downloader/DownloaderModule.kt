package app.downloader

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.context.AppContext
import app.dl.bt.BtDownloadManager
import app.download5.DownloadManager
import app.log.PLog
import com.raldebex.dl.bt.BtCallProxyImpl
import java.io.File

/**
 * The downloader module. init installs the BitTorrent engine once the application's start-up
 * tasks are done (the engine's tracker lists read the remote config): the libtorrent4j native library
 * (from the app's native library folder, else from the class path for this machine's
 * architecture) is copied into the module folder and loaded; when that fails, torrent and magnet
 * links are answered "not install bt module". stopAll pauses every unfinished download.
 */
class DownloaderModule : DownloadService {

    var config: DownloadConfig? = null
        private set

    override fun init(config: DownloadConfig) {
        this.config = config
        Handler(Looper.getMainLooper()).post { installBtEngine(AppContext.getContext()) }
    }

    override fun stopAll() {
        val manager = DownloadManager.instance
        manager.unfinishedTasksLiveData.value?.forEach { manager.pauseTask(it.taskKey) }
    }

    private fun installBtEngine(context: Context) {
        if (BtDownloadManager.INSTANCE.isReady) return
        try {
            val libDir = File(context.filesDir, "bt_module")
            val lib = File(libDir, "libtorrent4j-1.2.3.0.so")
            if (!lib.exists()) {
                libDir.mkdirs()
                val installed = File(context.applicationInfo.nativeLibraryDir ?: "", "libtorrent4j.so")
                val source = if (installed.exists()) installed.inputStream()
                else javaClass.classLoader?.getResourceAsStream("lib/${arch()}/libtorrent4j.so")
                    ?: throw UnsatisfiedLinkError("no libtorrent4j for ${System.getProperty("os.arch")}")
                val part = File(libDir, lib.name + ".part")
                source.use { input -> part.outputStream().use { input.copyTo(it) } }
                part.renameTo(lib)
            }
            val engine = BtCallProxyImpl()
            engine.install(libDir.absolutePath)
            BtDownloadManager.delegate = engine
            BtDownloadManager.ready = true
        } catch (e: Throwable) {
            PLog.warn("DownloaderModule", "bt engine not installed, $e")
        }
    }

    private fun arch(): String = when (val arch = System.getProperty("os.arch")) {
        "amd64", "x86_64" -> "x86_64"
        "aarch64", "arm64" -> "arm64-v8a"
        else -> arch ?: ""
    }
}
