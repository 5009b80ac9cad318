package player2

import android.content.Context
import app.media.utils.CastControllerProvider

/**
 * Brings up the session with the connected cast device before media is sent to it: the
 * controller is initialised and its players take up the device's running session and listen to
 * it (CastController.startSearchDevices).
 */
class CastSessionHelper private constructor() {

    companion object {
        @get:JvmName("instanceValue")
        private val instance by lazy { CastSessionHelper() }

        @JvmStatic
        fun getInstance(): CastSessionHelper = instance
    }

    fun connect(context: Context, from: String) {
        val controller = CastControllerProvider.getController(context)
        controller.init(context.applicationContext)
        // Searching again re-adds the route provider, which drops the route a cast in progress uses.
        if (controller.isConnectedDevice() && controller.getCurrentCastModel()?.url == null) {
            controller.startSearchDevices()
        }
    }
}
