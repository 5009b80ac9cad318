/*
 * Hands out one shared CastController, the singleton returned by a static get method on a cast
 * class that is loaded through the context's class loader. getController loads it lazily. When
 * that class is absent, getController returns a cached do-nothing controller instead, and
 * isCastAvailable only probes for the class. initCast runs the host's dialog first and on success
 * loads the real controller, so later getController calls return it.
 */
package app.media.utils

import android.content.Context
import service.ServiceLocator
import cast.listener.CastController
import cast.listener.NetworkChangeListener
import cast.model.CastDeviceModel
import cast.model.CastModel
import player2.PlayerHost

object CastControllerProvider {

    /**
     * Stays null until a load succeeds, so every getController call retries the lookup until then.
     */
    private var controller: CastController? = null
    private var fallbackController: CastController? = null

    /**
     * 获取 CastController。
     *
     * 若投屏实现类不存在，返回一个空实现，防止调用方 NPE。
     */
    fun getController(context: Context): CastController {
        // Only ClassNotFoundException is turned into the do-nothing controller; other reflection
        // failures from loadController reach the caller.
        if (controller == null) {
            try {
                loadController(context)
            } catch (e: ClassNotFoundException) {
                if (fallbackController == null) fallbackController = NoOpCastController()
                return fallbackController!!
            }
        }
        return controller!!
    }

    fun isCastAvailable(context: Context): Boolean {
        return try {
            context.classLoader.loadClass("com.raldebex.tv.CastDeviceController")
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    /**
     * 通过 PlayerHost 准备投屏，成功后加载真实的 CastController 并丢弃空实现。
     */
    fun initCast(context: Context, callback: (Boolean) -> Unit) {
        // If no PlayerHost service is registered, the safe call skips the dialog and callback is
        // never invoked; a failed dialog leaves both controllers as they were.
        ServiceLocator.getService(PlayerHost::class.java)?.showRatingDialog(context) { success ->
            if (success) {
                loadController(context)
                fallbackController = null
            }
            callback(success)
        }
    }

    private fun loadController(context: Context) {
        controller = context.classLoader
            .loadClass("com.raldebex.tv.CastDeviceController")
            .getDeclaredMethod("get")
            .invoke(null) as CastController
    }

    /**
     * 空实现：投屏模块不可用时使用，防止调用方 NPE。
     */
    private class NoOpCastController : CastController {
        override fun getCastDeviceList(): List<CastDeviceModel> = emptyList()
        override fun getCurrentCastModel(): CastModel = CastModel()
        override fun getCurrentPosition(): Long = 0
        override fun getCurrentPlaybackState(): Int = 0
        override fun isConnectedDevice(): Boolean = false
        override fun connectedDevice(castDeviceModel: CastDeviceModel, isUserInitiated: Boolean, from: String) {}
        override fun disconnectedDevice(isUserInitiated: Boolean, from: String) {}
        override fun addOnCastEnableListener(listener: NetworkChangeListener) {}
        override fun removeOnCastEnableListener(listener: NetworkChangeListener) {}
    }

}
