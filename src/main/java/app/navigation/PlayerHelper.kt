/*
 * Turns a chosen video, list, download task, local path or network URL into PlayerParams and hands
 * them to PlayerNavigationHelper to open the player. Every route builds its params from
 * createBuilder's shared defaults, then overrides a few flags and a "from" id. The main chain runs
 * playDownloadTasks → playByNativePath → playVideos → playWithAnimation → playVideoInList, which
 * picks playYoutubeVideo, startPlayerFromList or startPlayer by the item's type. The only shared
 * state written here is VideoHostAppImpl.playlistId, set by playVideoInList before each dispatch.
 */
package app.navigation

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.webkit.URLUtil
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import app.ads.PlayerNavigationHelper
import app.audioplayer.ActivityStack
import app.audioplayer.SharedPrefs
import app.audioplayer.ToastUtils
import app.constants.AppConstants
import app.context.AppContext
import app.download2.DownloadActions
import app.download5.TaskInfo
import app.event.AppEvent
import app.feature.VideoHostAppImpl
import app.media.sync.ThumbnailUrlBuilder
import app.media.utils.VideoUtil
import app.media.utils.getYoutubeId
import app.media.utils.isTypeOne
import app.media.utils.isTypeTwo
import app.media.utils.isTypeZero
import app.media4.EncryptHelper
import com.raldebex.app.R
import com.raldebex.md.database.entity.video.VideoInfo
import com.raldebex.pl.ui.FloatPlayer
import com.raldebex.player.IsOnApplication
import com.raldebex.player.ui.activity.HomeActivity
import com.raldebex.player.utils.ext.findActivity
import media2.MediaManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import player2.PlayerParams

/**
 * Singleton with no fields of its own, so every call works only from its arguments, preferences
 * and the player and activity state it reads.
 */
object PlayerHelper {

    /**
     * Base builder used by every route. The two preferences are read on each call and default to
     * true when unset, so a change takes effect on the next playback. Callers chain more setters
     * after these defaults, for example setShowVideoListFlag(false).
     */
    @JvmStatic
    fun createBuilder(
        switchList: List<VideoInfo>,
        index: Int,
        from: String
    ): PlayerParams.Builder {
        return PlayerParams.Builder()
            .setVideoIndex(index)
            .setVideoInfoList(switchList)

            .setGestureSupport(
                SharedPrefs.getBoolean2(
                    "sw_gesture_operation",
                    true
                )
            )
            .setImmersiveSupport(true)
            .setOrientationOpen(true)
            .setKeepScreen(true)
            .setShowCollectionEnabled(true)
            .setShowFloatDialog(true)
            .setShowVideoListFlag(true)
            .setShowMusic(true)
            .setExtraOptionEnabled(true)
            .setDetailTitle(AppConstants.INSTANCE.playerDir)
            .setContinuousPlay(
                SharedPrefs.getBoolean2(
                    "sw_continues",
                    true
                )
            )
            .setFrom(from)
    }

    /**
     * Default route for items that are neither type one nor type two. When fromId is null, the id
     * is "1_" plus the item's parent folder, so a video in "Movies" gets "1_Movies". The index
     * must be inside playerVideoInfoList, or the lookup below throws.
     */
    fun startPlayer(
        context: Context,

        index: Int,
        playerVideoInfoList: List<VideoInfo>,
        sourceFrom: String? = null,
        fromId: String? = null,
        feedbackEnabled: Boolean = false,
        originFrom: String = "",
        showMusic: Boolean = true
    ) {
        // The history-update event is posted here only while the float player is showing;
        // playYoutubeVideo posts it every time.
        if (FloatPlayer.isShowing()) {
            EventBus.getDefault().post(AppEvent("video_history_update"))
        }
        val ele = playerVideoInfoList[index]
        var from = fromId
        if (fromId == null) {
            from = "1_" + ele.getParentFolder()
        }
        val list = playerVideoInfoList.toMutableList()
        // from cannot be null at this point, because it is either the non-null fromId or the value
        // just assigned above.
        val params = createBuilder(list, index, from!!).setSourceFrom(sourceFrom)
            .setFeedbackEnabled(feedbackEnabled)
            .setShowMusic(showMusic)
            .build()
        PlayerNavigationHelper.getInstance().startVideoPlayer(
            context,
            params,
            originFrom
        )
    }

  /**
   * Unlike startPlayer, this route hides the video list and never calls setSourceFrom, so
   * sourceFrom only becomes part of the from id.
   */
  fun startPlayerFromList(
        context: Context,

        index: Int,
        videoInfoList: List<VideoInfo>,
        sourceFrom: String = "",
        fromId: String? = null,
        feedbackEnabled: Boolean = false,
        originFrom: String = ""
    ) {
        val ele = videoInfoList[index]
        // With fromId null and sourceFrom "download_task", the id is "1_download_task" followed by
        // whatever VideoUtil.getHost2 returns for the item's path.
        val from = fromId ?: ("1_" + sourceFrom + VideoUtil.getHost2(ele.getPath()))
        val list = videoInfoList.toMutableList()
        val params =
            createBuilder(list, index, from).setShowVideoListFlag(false)
                .setFeedbackEnabled(feedbackEnabled).build()
        PlayerNavigationHelper.getInstance().startVideoPlayer(
            context,
            params,
            originFrom
        )
    }


    /**
     * Plays one item as a one-element list at index 0. Because Kotlin string concatenation writes
     * a null sourceFrom as the text "null", the id then starts with "1_null".
     */
    fun playSingleVideo(
        context: Context,
        vi: VideoInfo,
        sourceFrom: String?
    ) {
        val from = "1_" + sourceFrom + VideoUtil.getHost2(vi.getPath())
        val list = mutableListOf(vi)
        val params =
            createBuilder(list, 0, from).setShowVideoListFlag(false).build()
        PlayerNavigationHelper.getInstance().startVideoPlayer(context, params)
    }

    /**
     * Converts the task to a VideoInfo and plays it alone, so the from id starts with
     * "1_download_task".
     */
    fun playDownloadTask(
        context: Context,
        taskInfo: TaskInfo
    ) {
        startPlayerFromList(
            context,
            0,
            mutableListOf(DownloadActions.toVideoInfo(taskInfo)),
            sourceFrom = "download_task"
        )
    }


    /**
     * Wraps a bare URL in a new VideoInfo. When the title is null or empty, the title is
     * URLUtil.guessFileName's guess from the URL, with "" as a last fallback.
     */
    fun playNetworkUrl(
        context: Context,
        netWorkUrl: String,
        title: String? = null,
        sourceFrom: String? = ""
    ) {
        val vi = VideoInfo("")
        vi.setPath(netWorkUrl)
        vi.setTitle(
            title.takeIf { !it.isNullOrEmpty() } ?: (URLUtil.guessFileName(netWorkUrl, "", "") ?: "")
        )
        // sourceFrom is passed by position into startPlayerFromList's sourceFrom, and null becomes
        // "".
        startPlayerFromList(
            context,
            0,
            mutableListOf(vi),
            sourceFrom ?: ""
        )
    }



    /**
     * Dispatches on the selected item's type. For type two, the source argument is used as
     * sourceFrom, not sourceFrom itself.
     */
    fun playVideoInList(
        context: Context,
        index: Int,
        playerVideoInfoList: List<VideoInfo>,
        sourceFrom: String? = null,
        source: String = "",
        fromId: String? = null,
        feedbackEnabled: Boolean = false,
        originFrom: String = "",
        playlistId: String? = null
    ) {

        // Written before routing on every call, so a null playlistId clears any value left by an
        // earlier playback.
        VideoHostAppImpl.playlistId = playlistId

        val ele = playerVideoInfoList[index]
        if (ele.isTypeOne()) {

            playYoutubeVideo(
                context,
                index,
                playerVideoInfoList,
                sourceFrom,
                fromId,
                feedbackEnabled,
                originFrom
            )
        } else if (ele.isTypeTwo()) {
            startPlayerFromList(
                context,
                index,
                playerVideoInfoList,
                source,
                fromId,
                feedbackEnabled,
                originFrom
            )
        } else {

            startPlayer(
                context,
                index,
                playerVideoInfoList,
                sourceFrom,
                fromId,
                feedbackEnabled,
                originFrom
            )
        }
    }

    fun playFromWhatsApp(
        context: Context,
        list: List<VideoInfo>,
        index: Int
    ) {
        val params = createBuilder(list.toMutableList(), index, "1_")
            .setSourceFrom("WhatsApp")
            .setShowCollectionEnabled(false)
            .build()
        PlayerNavigationHelper.getInstance()
            .startVideoPlayer(
                context,
                params
            )
    }


    /**
     * Always posts the history-update event, uses "1_ytb" as the default from id, and marks the
     * params with media source "youtube" and player type 2000.
     */
    fun playYoutubeVideo(
        context: Context,

        index: Int, playerVideoInfoList: List<VideoInfo>,
        sourceFrom: String?,
        fromId: String?,
        feedbackEnabled: Boolean,
        originFrom: String
    ) {
        EventBus.getDefault().post(AppEvent("video_history_update"))
        val from = fromId ?: "1_ytb"
        val list = playerVideoInfoList.toMutableList()
        val playParam = createBuilder(list, index, from)
            .setMediaSource("youtube")
            .setPlayerType(2000)
            .setSourceFrom(sourceFrom)
            .build()
        PlayerNavigationHelper.getInstance().startVideoPlayer(
            context,
            playParam,
            originFrom
        )
    }

    /**
     * Maps each task to its file path or URI string, keeping the same order, so index still points
     * at the chosen task in the paths list.
     */
    fun playDownloadTasks(
        context: Context,

        taskInfo: List<TaskInfo>,
        index: Int,
        view: ImageView?,
        sourceFrom: String? = null,
        originFrom: String = "download_task"
    ) {

        playByNativePath(
            context,

            taskInfo.map { DownloadActions.getFilePathOrUri(it) },
            index,
            view,
            sourceFrom,
            originFrom = originFrom
        )
    }
 /**
  * The lookup runs on Dispatchers.IO and the playback calls run on Main, so this returns before
  * anything plays.
  */
 fun playByNativePath(
        context: Context,

        paths: List<String>,
        index: Int,
        view: ImageView?,
        sourceFrom: String?,
        feedbackEnabled: Boolean = false,
        originFrom: String = ""
    ) {
        // Looks up stored videos for the paths off the main thread; if the selected path
        // is not stored, a bare entry for it is played instead.
        GlobalScope.launch(Dispatchers.IO) {
            // Paths with no stored record are dropped, so positions in list can differ from
            // positions in paths, and the index has to be found again.
            val list = mutableListOf<VideoInfo>()
            paths.forEach { path ->
                val info = MediaManager.getVideoDataManager().getVideoInfoByPath(path)
                if (info == null) return@forEach
                list.add(info)
            }
            // The scan does not stop at the first hit, so if two stored records share the selected
            // path, the later position wins. For example, with paths [a, b, c], index 2 and b not
            // stored, list holds records for a and c, and itemIndex becomes 1.
            var itemIndex = -1
            var currentIndex = 0
            var currentPath: String? = paths[index]
            list.forEach {
                if (it.path == currentPath) {
                    itemIndex = currentIndex
                }
                currentIndex++
            }
            // Switches back to the main thread because playVideos may show a toast, open a dialog
            // or start an animation.
            withContext(Dispatchers.Main) {
                if (itemIndex < 0) {
                    if (index >= 0 && index < paths.size) {
                        val vi = VideoInfo("")
                        vi.setPath(paths[index])
                        // The bare entry gets its encrypted flag from EncryptHelper for that path,
                        // because no stored record supplied one.
                        vi.setEncrpypted(
                            EncryptHelper.checkEncrypted(
                                paths[index],
                                AppContext.getContext()
                            )
                        )
                        playVideos(
                            context,
                            mutableListOf(vi),
                            0,
                            view,
                            sourceFrom,
                            feedbackEnabled,
                            originFrom
                        )
                    }
                } else {
                    playVideos(context, list, itemIndex, view, sourceFrom, feedbackEnabled, originFrom)
                }
            }
        }
    }


    /**
     * Plays the item right away unless every animation condition holds: the float player is
     * hidden, the item is type zero, a view is given, and the context resolves to HomeActivity.
     * Only then does playback wait for the animation.
     */
    fun playWithAnimation(
        context: Context,

        datas: List<VideoInfo>,
        index: Int,
        view: ImageView?,
        sourceFrom: String?,
        feedbackEnabled: Boolean,
        originFrom: String,
        playlistId: String?,
    ) {
        // An index past the end returns silently, so nothing plays.
        if (index >= datas.size) {
            return
        }
        if (!FloatPlayer.isShowing()) {
            val vi = datas[index]
            if (!vi.isTypeZero()) {
                playVideoInList(
                    context,
                    index,
                    datas,
                    sourceFrom,
                    feedbackEnabled = feedbackEnabled,
                    originFrom = originFrom,
                    playlistId = playlistId,
                )
                return
            }
            if (view != null) {
                // The empty-string fallback applies only to the path branch; type-one items use a
                // thumbnail URL built from their YouTube id.
                val thumb =
                    if (vi.isTypeOne()) ThumbnailUrlBuilder.buildThumbnailUrl(vi.getYoutubeId()) else vi.path
                        ?: ""
                val activity = context.findActivity()
                // The opening animation runs only from HomeActivity, and playback starts from its
                // end callback; from any other activity the item is played at once below.
                if (activity is HomeActivity) {
                    activity.performStartVideoPlayer(
                        view,
                        thumb,
                        animEndCallback = {
                            playVideoInList(
                                context,
                                index,
                                datas,
                                sourceFrom,
                                feedbackEnabled = feedbackEnabled,
                                originFrom = originFrom,
                                playlistId = playlistId,
                            )
                        }
                    )
                    return
                }
            }
        }
        // Reached when the float player is showing, when view is null, or when the activity is not
        // HomeActivity.
        playVideoInList(
            context,
            index,
            datas,
            sourceFrom,
            feedbackEnabled = feedbackEnabled,
            originFrom = originFrom,
            playlistId = playlistId
        )
    }



    /**
     * Entry for a prepared list. An item with a null or empty path is never played: a "video not
     * exists" toast is shown instead, and deletion is offered when the current activity is a
     * FragmentActivity.
     */
    @SuppressLint("CheckResult")
    fun playVideos(
        context: Context,

        datas: List<VideoInfo>,
        index: Int,
        view: ImageView?,
        sourceFrom: String? = null,
        feedbackEnabled: Boolean = false,
        originFrom: String = "",
        playlistId: String? = null
    ) {
        val vi = datas[index]
        if (vi.path.isNullOrEmpty()) {
            ToastUtils.showText(IsOnApplication.getInstance().getString(R.string.video_not_exists))
            val activity = ActivityStack.getInstance().getCurrentActivity()
            // With no current activity, only the toast is shown.
            if (activity == null) return
            if (activity is FragmentActivity) {
                MediaManager.getVideoDataManager().confirmDeleteVideos(activity, null, vi)
            }
            return
        }
        // Copies the items into a new ArrayList, so later changes to datas do not affect the list
        // that is played.
        val videoList = ArrayList<VideoInfo>()
        datas.mapTo(videoList) {
            it
        }
        playWithAnimation(
            context,
            videoList,
            index,
            view,
            sourceFrom,
            feedbackEnabled,
            originFrom,
            playlistId
        )
    }

 /**
  * Does something only when view is non-null and the context resolves to HomeActivity; otherwise
  * nothing plays. The animation gets a file URI built from the item's path, and playback goes
  * through playFromWhatsApp once it ends.
  */
 fun playLocalFile(
        context: Context,
        uiVideoInfoList: List<VideoInfo>,
        index: Int,
        view: ImageView?
    ) {
        val uiVideoInfo = uiVideoInfoList[index]
        if (view != null) {
            (context.findActivity() as? HomeActivity)?.apply {
                performStartVideoPlayer(
                    view!!,
                    Uri.fromFile(
                        File(uiVideoInfo.path)
                    ), animEndCallback = {
                        playFromWhatsApp(
                            context,
                            uiVideoInfoList,
                            index
                        )
                    }
                )
            }
        }
    }
}
