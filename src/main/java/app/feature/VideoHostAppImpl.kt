/*
 * Answers the player's questions to its host app. It turns video paths into proxy URLs served
 * through DownloadManager, reads a few playback settings, shows the cellular, rating and
 * play-error dialogs, and opens the feedback page. Most feature flags are fixed answers; the
 * others are read from SharedPrefs, PlaySettings, DebugConfig or the EAC3 check on each call. The
 * only state it keeps is the companion's playlistId, which must be set before startPlaying for the
 * last played video to be recorded on that playlist.
 */
package app.feature

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import app.ads.Eac3SupportUtils
import app.audioplayer.ActivityStack
import app.audioplayer.SharedPrefs
import app.config2.DebugConfig
import app.download2.jsonToMap
import app.download5.DownloadManager
import app.download5.DownloadParams
import app.download5.DownloadUrl
import app.media.utils.PlaySettings
import app.media.utils.header
import app.media.utils.isTypeTwo
import app.player3.PlayerUIEntity
import app.util2.JsonUtils
import com.raldebex.app.R
import com.raldebex.fb.custom.page.FeedbackFragment
import com.raldebex.fb.custom.pojo.FormInfo
import com.raldebex.player.ui.activity.HomeActivity
import com.raldebex.player.ui.activity.NavigationActivity
import com.raldebex.player.ui.dialog.CheckNetworkDialog
import com.raldebex.player.ui.dialog.PlayErrorDialog
import com.raldebex.player.ui.dialog.RateGuideDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import media2.MediaManager
import player2.PlayerHost

class VideoHostAppImpl : PlayerHost {

    override fun resolveUrl(path: String): String? {
        return if (TextUtils.isEmpty(path)) {
            null
        } else if (path.startsWith("http://") || path.startsWith("https://")) {
            DownloadManager
                .instance
                .createProxyUrl(
                    DownloadUrl(path),
                    DownloadParams.Builder()
                        .setResumable(true)
                        .build()
                )
        } else {
            DownloadManager
                .instance
                .createProxyUrl(
                    DownloadUrl.factory.createFromFile(path),
                    DownloadParams.Builder()
                        .setResumable(true)
                        .build()
                )
        }
    }

    /**
     * Unlike resolveUrl, the branch follows the video's isTypeTwo flag rather than the path's
     * scheme. Type-two videos carry request headers parsed from the stored JSON header, or null
     * when there is none. Both branches ask for preload as well as resume, and a null path throws
     * at the !!.
     */
    override fun getDownloadPath(playerUIEntity: PlayerUIEntity): String {
        val video = playerUIEntity.videoInfo

        return if (video.isTypeTwo) {
            val json = video.header
            val header = if (json == null) {
                null
            } else {
                json.jsonToMap()
            }
            DownloadManager
                .instance
                .createProxyUrl(
                    DownloadUrl(
                        url = video.path!!,
                        header = header
                    ),
                    DownloadParams.Builder()
                        .setResumable(true)
                        .setPreload(true)
                        .build()
                )
        } else {
            DownloadManager
                .instance
                .createProxyUrl(
                    DownloadUrl.factory.createFromFile(video.path!!),
                    DownloadParams.Builder()
                        .setResumable(true)
                        .setPreload(true)
                        .build()
                )
        }
    }

    override fun isVipRequired(): Boolean {
        return true
    }

    override fun isLandscapeLocked(): Boolean {
        return false
    }

    override fun isCastEnabled(): Boolean {
        return Eac3SupportUtils.instance.isEac3Ready()
    }

    override fun isNetworkAvailable(): Boolean {
        return false
    }

    override fun isBackgroundPlayEnabled(): Boolean {
        return false
    }

    override fun isSeeking(): Boolean {
        // Follows the debug config's FFmpeg chunk parsing switch, read on each call.
        return DebugConfig.INSTANCE.isFfmpegParseChunkEnabled()
    }

    override fun isPipEnabled(): Boolean {
        return true
    }

    override fun isCompleted(): Boolean {
        // The stored boolean under "zoom_enable", with true passed as the default.
        val value = SharedPrefs.getBoolean2("zoom_enable",true)
        return value
    }

    override fun confirmCellular(
        context: Context,
        videoInfo: PlayerUIEntity,
        dismissCallBack: () -> Unit
    ): Boolean {
        // The headers are parsed from JSON as in getDownloadPath, but the path comes from the
        // entity itself. The dialog is shown and true returned only for a non-empty path. False
        // means no dialog was shown, and dismissCallBack is not called here.
        val json = videoInfo.videoInfo.header
        val headers = if (json == null) {
            null
        } else {
            json.jsonToMap()
        }
        val path = videoInfo.path
        if (path != null && path.isNotEmpty()) {
            CheckNetworkDialog(context, path, headers, dismissCallBack).show()
            return true
        }
        return false
    }

    @SuppressLint("CheckResult")
    override fun getLayoutRes(): Int {
        // The stored int under "screen_type", with 1 passed as the default.
        val value = SharedPrefs.getInt2("screen_type",1)
        return value
    }

    override fun startPlaying(videoId: String) {
        // Without a playlistId nothing is recorded. The write runs on the IO dispatcher in
        // GlobalScope, tied to no lifecycle, so this returns before the playlist is updated. If
        // createPlaylist gives null, the coroutine ends without a write.
        val id = playlistId
        if (id != null) {
            GlobalScope.launch(Dispatchers.IO) {
                val playlist =
                    MediaManager.getVideoDataManager().createPlaylist(id) ?: return@launch
                playlist.lastPlayVideoId = videoId
                MediaManager.getVideoDataManager().updatePlaylist(playlist)
            }
        }
    }

    override fun getSavedPosition(): Int? {
        return null
    }

    override fun handleExternalLink(
        context: Context?,
        url: String?,
        negativeClickCallBack: () -> Unit
    ): Boolean {
        // No dialog is shown without a context; otherwise the result is whatever
        // RateGuideDialog.show returns for the "rate_video" key.
        if (context == null) {
            return false
        }
        return RateGuideDialog.show(context, "rate_video", negativeClickCallBack)
    }

    override fun isDialogShown(): Boolean {
        return true
    }

    override fun isSwitchable(): Boolean {
        // Read from PlaySettings under "resume_play", true by default.
        return PlaySettings.getBoolean("resume_play", true)
    }

    override fun isDestroyed(): Boolean {
        return true
    }

    /**
     * A url is no video id: the playlist's last played video is recorded by startPlaying alone,
     * and this host keeps no last url.
     */
    override fun saveLastUrl(url: String) {}

    /** Ads are not skipped, and the player does not retry for the host. */
    override fun canSkipAd(): Boolean = false

    override fun isRetrying(): Boolean = false

    // The player's menus and guides show these features; with no host they fall back to shown,
    // and this host offers them all.
    override fun isAutoPlayEnabled(): Boolean = true

    override fun isWifiOnly(): Boolean = true

    override fun isBuffering(): Boolean = true

    override fun isPaused(): Boolean = true

    override fun isScreenLocked(): Boolean = true

    override fun isMuted(): Boolean = true

    /** The EAC3 readiness check that isCastEnabled answers. */
    override fun isEac3Supported(): Boolean = isCastEnabled()

    override fun isEqualizerOpen(): Boolean = true

    override fun isBrightnessSaved(): Boolean = true

    override fun isShareEnabled(): Boolean = true

    override fun isSubtitleEnabled(): Boolean = true

    // Hardware decoding first; the soft decoder only where the video's history chose it.
    override fun isHardwareDecodeEnabled(): Boolean = true

    override fun preferSoftDecoder(): Boolean = false

    override fun useTextureView(): Boolean = false

    /**
     * The feedback page for the playing video: a description (required) and screenshots, sent with
     * the video's path and where it was played from.
     */
    override fun openFeedback(playerVideoInfo: PlayerUIEntity, selected: Int, from: String, activity: Activity, isFullScreen: Boolean) {
        // Each field is turned into a JSON string, giving a two-element array: the required text
        // area capped at 500 and the optional screenshot picker.
        val form = arrayOf(
            FormInfo().apply { key = "content"; type = "textarea"; label = activity.getString(R.string.feedback_form_problem); required = true; limit = 500 },
            FormInfo().apply { key = "image"; type = "image"; label = activity.getString(R.string.feedback_form_screenshots) },
        ).map { JsonUtils.toJson(it) }.toTypedArray()
        // Tagged "play_error"; the path in the extras may be null.
        val args = FeedbackFragment.getNavigationArgs(form, "play_error", mapOf("path" to playerVideoInfo.path, "from" to from))
        // Inside HomeActivity the page is pushed on its own nav graph. Any other activity, or a
        // HomeActivity with a null navController, starts NavigationActivity at the feedback
        // destination instead.
        val navController = (activity as? HomeActivity)?.navController
        if (navController != null) navController.navigate(R.id.action_feedback, args)
        else NavigationActivity.start(activity, R.id.feedbackFragment, args)
    }

    /**
     * A video that fails to play: the error dialog over the player's page. Its Feedback opens the
     * feedback page for the video (onResult true); "Got it" or any other dismissal gives false.
     */
    override fun tryOpenFeedback(playerVideoInfo: PlayerUIEntity, viewHeight: Int, from: String, onResult: (Boolean) -> Unit): Boolean {
        // With no current activity, no dialog is shown, false is returned and onResult is never
        // called.
        val activity = ActivityStack.getInstance().currentActivity ?: return false
        PlayErrorDialog(activity, { onResult(false) }) {
            // On Feedback, onResult(true) is called before the feedback page is opened.
            onResult(true)
            openFeedback(playerVideoInfo, viewHeight, from, activity, true)
        }.show()
        return true
    }

    /**
     * 这里用于指明是从哪一个播放列表来的
     */
    companion object {

        /**
         * Shared by every instance and read only by startPlaying; null turns off recording of the
         * last played video.
         */
        var playlistId: String? = null

    }

}
