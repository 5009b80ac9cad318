package cast.listener

import android.content.Context
import cast.model.CastDeviceModel
import cast.model.CastModel

/**
 * The cast controller the app talks to: device search and selection, playback on the selected
 * device, and the listeners of both. Implemented by com.raldebex.tv.CastDeviceController; the
 * members with a body are what the no-op controller (cast module absent) does.
 */
interface CastController {

    fun init(context: Context) {}

    fun play(
        url: String,
        mimeType: String? = null,
        title: String? = null,
        subTitle: String? = null,
        description: String? = null,
        duration: Long? = null,
        currentTime: Long? = null,
        imgUrl: String? = null,
        bigImageUrl: String? = null,
        customData: String? = null,
        from: String = "",
        listener: CastCallback? = null
    ) {}

    fun updateTracks(trackUrl: String, listener: CastCallback? = null) {}

    fun seek(position: Long, listener: CastCallback? = null, from: String = "") {}

    fun stop(listener: CastCallback? = null) {}

    fun togglePlayback(from: String = "") {}

    fun getCurrentPosition(): Long

    fun getCurrentPlaybackState(): Int

    fun getCurrentCastModel(): CastModel?

    fun startSearchDevices() {}

    fun getCastDeviceList(): List<CastDeviceModel>

    fun getConnectedDevice(): CastDeviceModel? = null

    fun isConnectedDevice(): Boolean

    fun connectedDevice(castDeviceModel: CastDeviceModel, autoPlay: Boolean, from: String)

    fun disconnectedDevice(autoStop: Boolean, from: String)

    fun addOnCastDeviceChangeListener(listener: CastDeviceChangeListener) {}

    fun removeOnCastDeviceChangeListener(listener: CastDeviceChangeListener) {}

    fun addOnCastEnableListener(listener: NetworkChangeListener)

    fun removeOnCastEnableListener(listener: NetworkChangeListener)

    fun addOnCastPlayDestroyListener(listener: CastDestroyListener) {}

    fun removeOnCastPlayDestroyListener(listener: CastDestroyListener) {}

    fun addOnCastPlayerStatusListener(listener: CastStatusListener) {}

    fun removeOnCastPlayerStatusListener(listener: CastStatusListener) {}

    fun addOnCastSwitchDeviceListenerList(listener: CastSwitchDeviceListener) {}

    fun removeOnCastSwitchDeviceListenerList(listener: CastSwitchDeviceListener) {}
}
