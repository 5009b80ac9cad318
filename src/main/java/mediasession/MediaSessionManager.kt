/*
 * Owns one MediaSessionCompat. createSession builds it, attaches the given callback, sets
 * transport-control and media-button flags, publishes an initial playback state and activates it;
 * later calls push metadata and state changes into it. createSession must run before any other
 * method because the session is lateinit. On API level 27, release first uses reflection to swap
 * the framework session's internal callback handler for a new one built on the main looper with an
 * empty callback, then deactivates and releases the session. Failures in setup, activation,
 * metadata and the hook are logged rather than thrown.
 */
package mediasession

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.log.PLog
import reflect.ReflectUtils
import java.lang.reflect.Constructor

class MediaSessionManager(
    private val context: Context,
    private val mediaSessionTag: String,
    private val mediaSessionCallback: MediaSessionCompat.Callback
) {

    /**
     * Set only by createSession. release and updatePlaybackState throw if it was never assigned,
     * while activate and updateMetadata log the error.
     */
    lateinit var mediaSessionCompat: MediaSessionCompat

    /**
     * Kept so each updatePlaybackState reuses the same action set. It stays null until initSession
     * assigns it.
     */
    private var playbackStateBuilder: PlaybackStateCompat.Builder? = null

    fun activate() {
        try {
            mediaSessionCompat.isActive = true
        } catch (e: Exception) {
            PLog.warnThrowable("MediaSessionManager", e.message, e)
        }
    }

    fun createSession() {
        mediaSessionCompat = MediaSessionCompat(context, mediaSessionTag)
        mediaSessionCompat.setCallback(mediaSessionCallback)

        initSession()
    }

    private fun initSession() {
        try {
            mediaSessionCompat.setFlags(
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS or
                        MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
            )

            playbackStateBuilder = createPlaybackState()
            val makeSession = playbackStateBuilder!!.build()
            mediaSessionCompat.setPlaybackState(makeSession)

            // Start the Media Session
            mediaSessionCompat.isActive = true
            PLog.debug("MediaSessionManager", "init")
        } catch (e: Exception) {
            PLog.warnThrowable("MediaSessionManager", e.message, e)
        }
    }

    fun release() {
        hookMessageHandler()
        mediaSessionCompat.isActive = false
        mediaSessionCompat.release()
    }

    @SuppressLint("HandlerLeak", "PrivateApi")
    private fun hookMessageHandler() {
        // The handler swap runs on API level 27 only; every other level goes straight to
        // deactivation.
        if (Build.VERSION.SDK_INT != 27) {
            return
        }
        try {
            val callbackMessageHandler = Class.forName("android.media.session.MediaSession\$CallbackMessageHandler")
            val constructors = callbackMessageHandler.declaredConstructors

            var newCallbackMessageHandler: Any? = null
            // Each declared constructor is made accessible and tried in turn, and the first one
            // that yields a handler wins.
            for (c in constructors) {
                c.isAccessible = true

                // 尝试创建新的 CallbackMessageHandler
                newCallbackMessageHandler = createHandler(c)

                if (newCallbackMessageHandler != null) {
                    break
                }
            }

            if (newCallbackMessageHandler == null) {
                return
            }

            // Pending messages with what 24 are removed from the old handler before it is
            // replaced.
            val mCallback = ReflectUtils.getFieldValue(mediaSessionCompat.mediaSession, "mCallback")
            (mCallback as Handler).removeMessages(24)

            ReflectUtils.setFieldValue(mediaSessionCompat.mediaSession, "mCallback", newCallbackMessageHandler)
            PLog.debug("MediaSessionManager", "hook success")
        } catch (e: Exception) {
            PLog.debug("MediaSessionManager", "hook fail $e")
        }
    }

    @SuppressLint("NewApi")
    private fun createHandler(c: Constructor<*>): Any? {

        PLog.debug("MediaSessionManager", c.toString())
        try {
            // Two argument shapes are tried: (Looper, callback), then (MediaSession, Looper,
            // callback). A mismatch throws and falls through to the next; null means neither fit.
            return c.newInstance(Looper.getMainLooper(), HookCallbackOne())
        } catch (e: Exception) {
            // ignore
        }

        try {
            return c.newInstance(mediaSessionCompat.mediaSession, Looper.getMainLooper(), HookCallbackTwo())
        } catch (e: Exception) {
            PLog.debug("MediaSessionManager", "hook fail tryNewHandler $e")
        }
        return null
    }

    fun updateMetadata(title: String?, artist: String?, album: String?, duration: Long) {

        try {
            var title = title ?: ""
            // The title is cut at its first dot: "song.mp3" becomes "song" and "a.b.c" becomes
            // "a". A null title becomes empty.
            if (title.contains(".")) title = title.substring(0, title.indexOf("."))

            val mediaMetadata = MediaMetadataCompat.Builder()
            mediaMetadata.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
            mediaMetadata.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
            mediaMetadata.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
            mediaMetadata.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
            // The album string is also written as the album-art and display-icon URIs.
            mediaMetadata.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, album)
            mediaMetadata.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, album)
            val metadata = mediaMetadata.build()
            mediaSessionCompat.setMetadata(metadata)
        } catch (e: Exception) {
            PLog.warnThrowable("MediaSessionManager", e.message, e)
        }
    }

    fun updatePlaybackState(state: Int, position: Long) {
        // The builder is created here when initSession did not assign it.
        if (playbackStateBuilder == null) {
            playbackStateBuilder = createPlaybackState()
        }
        // Playback speed is fixed at 1; the allowed actions come from createPlaybackState.
        playbackStateBuilder!!.setState(state, position, 1f)
        mediaSessionCompat.setPlaybackState(playbackStateBuilder!!.build())
    }

    companion object {

        /**
         * 播放状态
         */
        fun createPlaybackState(): PlaybackStateCompat.Builder {
            // Shared by initSession and updatePlaybackState, this advertises seven actions: stop,
            // play, pause, play/pause, skip to next, skip to previous and seek.
            return PlaybackStateCompat.Builder()
                .setActions(
                    PlaybackStateCompat.ACTION_STOP or
                            PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or
                            PlaybackStateCompat.ACTION_PLAY_PAUSE or
                            PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                            PlaybackStateCompat.ACTION_SEEK_TO or
                            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                )
        }

    }

}
