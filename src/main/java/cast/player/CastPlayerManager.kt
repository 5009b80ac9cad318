package cast.player

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.mediarouter.media.MediaRouter
import app.cast.CastMediaPlayer
import app.cast.CastPlayer
import app.cast2.CastUtils
import cast.listener.CastCallback
import cast.listener.CastDestroyListener
import cast.listener.CastStatusListener
import cast.listener.PlayTimeoutListener
import cast.model.CastModel
import cast.model.CastStatusModel
import cast.model.CastTrackModel
import com.raldebex.tv.player.FireStickCastPlayer
import java.io.IOException

/**
 * Picks the cast player for the selected route (Google Cast: CastMediaPlayer, Fire TV over Fling:
 * FireStickCastPlayer), hands every command to it and fans its status and destroy events out to
 * the listeners added here. A play that gets no answer in time is failed with code 404.
 */
class CastPlayerManager(private val context: Context) {

    companion object {
        const val PLAY_TIMEOUT_MS = 30_000L
    }

    private val googleCastPlayer: CastPlayer by lazy { CastMediaPlayer(context) }
    private val fireStickPlayer: CastPlayer by lazy { FireStickCastPlayer(context) }
    private var currentPlayer: CastPlayer? = null
    private var selectedTrackUrl = ""
    private val handler = Handler(Looper.getMainLooper())
    private var pendingTimeout: Runnable? = null

    private val statusListeners = ArrayList<CastStatusListener>()
    private val destroyListeners = ArrayList<CastDestroyListener>()
    private val timeoutListeners = ArrayList<PlayTimeoutListener>()

    private val statusFanOut = object : CastStatusListener {
        override fun onChangePlaybackState(state: Int) {
            for (listener in ArrayList(statusListeners)) listener.onChangePlaybackState(state)
        }

        override fun onSuccess(castStatusModel: CastStatusModel) {
            for (listener in ArrayList(statusListeners)) listener.onSuccess(castStatusModel)
        }

        override fun onError(error: String?, code: Int?, bundle: Bundle?) {
            for (listener in ArrayList(statusListeners)) listener.onError(error, code, bundle)
        }
    }

    private val destroyFanOut = object : CastDestroyListener {
        override fun onDestroy() {
            for (listener in ArrayList(destroyListeners)) listener.onDestroy()
        }
    }

    private fun playerFor(routeInfo: MediaRouter.RouteInfo): CastPlayer =
        if (CastUtils.isGoogleCastProvider(routeInfo.id)) googleCastPlayer else fireStickPlayer

    fun play(routeInfo: MediaRouter.RouteInfo, castModel: CastModel, callback: CastCallback?) {
        val player = playerFor(routeInfo)
        currentPlayer = player
        player.addOnCastPlayerStatusListener(statusFanOut)
        player.addOnCastPlayDestroyListener(destroyFanOut)
        // Both players talk to the device through the selected route.
        if (!routeInfo.isSelected) routeInfo.select()
        cancelTimeout()
        var answered = false
        val timeout = Runnable {
            if (!answered) {
                answered = true
                for (listener in ArrayList(timeoutListeners)) listener.onPlayTimeout()
                callback?.onError("Time out", 404, null)
            }
        }
        pendingTimeout = timeout
        handler.postDelayed(timeout, PLAY_TIMEOUT_MS)
        player.setRoute(routeInfo, castModel, object : CastCallback {
            override fun onSuccess(message: String?, extra: Bundle?) {
                if (answered) return
                answered = true
                cancelTimeout()
                callback?.onSuccess(message, extra)
            }

            override fun onError(error: String?, code: Int?, bundle: Bundle?) {
                if (answered) return
                answered = true
                cancelTimeout()
                callback?.onError(error, code, bundle)
            }
        })
    }

    private fun cancelTimeout() {
        pendingTimeout?.let { handler.removeCallbacks(it) }
        pendingTimeout = null
    }

    fun isPlaying(): Boolean = currentPlayer?.isPlaying() ?: false

    fun isPlayAndPause(): Boolean = currentPlayer?.isConnected() ?: false

    fun isCastPlayDestroy(): Boolean = currentPlayer?.isReady() ?: true

    fun getPlayerType(): String = when (currentPlayer) {
        null -> ""
        googleCastPlayer -> "GoogleCastPlayer"
        else -> "FireStickCastPlayer"
    }

    fun getCurrentRouteInfo(): MediaRouter.RouteInfo? = currentPlayer?.getRoute()

    fun getCurrentCastModel(): CastModel = currentPlayer?.getCurrentCastModel() ?: CastModel()

    fun getCurrentPosition(): Long = currentPlayer?.getCurrentPosition() ?: 0L

    fun getCurrentDuration(): Long = currentPlayer?.getDuration() ?: 0L

    fun getCurrentPlaybackState(): Int = currentPlayer?.getCurrentPlaybackState() ?: 0

    fun getMediaTrackList(): ArrayList<CastTrackModel> = currentPlayer?.getPlaylist() ?: ArrayList()

    fun getSelectedTrackUrl(): String = selectedTrackUrl

    fun setSelectedTrackUrl(url: String) {
        selectedTrackUrl = url
    }

    fun updateTracks(tracks: ArrayList<CastTrackModel>, callback: CastCallback?) {
        currentPlayer?.setActiveTracks(tracks, callback)
    }

    fun updateTrack(track: CastTrackModel, callback: CastCallback?) {
        currentPlayer?.selectTrack(track, callback)
    }

    fun seek(position: Long, callback: CastCallback?) {
        currentPlayer?.seekTo(position, callback)
    }

    fun pause(callback: CastCallback?) {
        currentPlayer?.pause(callback)
    }

    fun resume(callback: CastCallback?) {
        currentPlayer?.play(callback)
    }

    fun togglePlayback() {
        currentPlayer?.togglePlayback()
    }

    fun fastForward(callback: CastCallback?) {
        currentPlayer?.fastForward(callback)
    }

    fun rewind(callback: CastCallback?) {
        currentPlayer?.rewind(callback)
    }

    fun volumeUp(callback: CastCallback?) {
        try {
            currentPlayer?.volumeUp(callback)
        } catch (e: IOException) {
            callback?.onError(e.message, -1, null)
        }
    }

    fun volumeDown(callback: CastCallback?) {
        try {
            currentPlayer?.volumeDown(callback)
        } catch (e: IOException) {
            callback?.onError(e.message, -1, null)
        }
    }

    fun stop(callback: CastCallback?) {
        cancelTimeout()
        currentPlayer?.stop(callback)
    }

    /** Drops what belongs to the last play (its pending timeout and chosen track); the player stays so that it can be stopped. */
    fun reset() {
        cancelTimeout()
        selectedTrackUrl = ""
    }

    fun startSearch() {
        fireStickPlayer.startSearch()
        googleCast { googleCastPlayer.startSearch() }
    }

    fun stopSearch() {
        fireStickPlayer.stopSearch()
        googleCast { googleCastPlayer.stopSearch() }
    }

    /** Without Google Play services the Cast framework can't start; Fire TV still works then. */
    private fun googleCast(action: () -> Unit) {
        try {
            action()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    fun addStatusListener(listener: CastStatusListener) {
        if (!statusListeners.contains(listener)) statusListeners.add(listener)
    }

    fun removeStatusListener(listener: CastStatusListener) {
        statusListeners.remove(listener)
    }

    fun addDestroyListener(listener: CastDestroyListener) {
        if (!destroyListeners.contains(listener)) destroyListeners.add(listener)
    }

    fun removeDestroyListener(listener: CastDestroyListener) {
        destroyListeners.remove(listener)
    }

    fun addPlayTimeoutListener(listener: PlayTimeoutListener) {
        if (!timeoutListeners.contains(listener)) timeoutListeners.add(listener)
    }

    fun removePlayTimeoutListener(listener: PlayTimeoutListener) {
        timeoutListeners.remove(listener)
    }

    fun release() {
        cancelTimeout()
        currentPlayer?.release()
        currentPlayer = null
        statusListeners.clear()
        destroyListeners.clear()
        timeoutListeners.clear()
    }
}
