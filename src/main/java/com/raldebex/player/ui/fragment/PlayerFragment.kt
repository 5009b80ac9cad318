/*
 * Hosts a PlayerView in a fragment, handing it the pending player params from
 * PlayerNavigationHelper once the activity is created and then clearing them. Lifecycle callbacks
 * pass start, resume, pause, stop, hide and destroy transitions on to the view, and
 * onSaveInstanceState stores its params under "ui_params". The fragment registers itself as the
 * view's callback, and its onBackEvent and onCastBackEvent overrides end in back(), which either
 * finishes the activity or navigates up. An observer on the pen drive list leaves the page when
 * the removable device holding the current collection video is gone.
 */
package com.raldebex.player.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.ads.PlayerNavigationHelper
import app.ads.PullUpTrackerProvider
import app.audioplayer.AsyncInflaterHelper
import app.audioplayer.PrefixUtils
import app.audioplayer.TimeMonitor
import callback.InterceptorChain
import app.config2.DebugConfig
import app.context.AppContext
import app.decoder.VideoPlayerPresenter
import app.player3.PlayerUIEntity
import app.log.PLog
import app.media3.StorageHelper
import com.raldebex.app.R
import com.raldebex.filehelper.ExtFileHelper
import com.raldebex.pl.ui.publish.PlayerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media2.MediaManager
import player2.PlayerParams
import storage.document.DocumentInfo

class PlayerFragment: Fragment(), InterceptorChain {

    companion object {

        // region Static Methods
        @JvmStatic
        fun getNavigationArgs(): Bundle {
            // A new empty bundle on each call, so no navigation arguments are passed.
            return Bundle()
        }
        // endregion
    }

    // region Fields
    /** 页面是否已经被访问过 **/
    private var firstVisit = true

    /** 页面根视图 **/
    var contentView: View? = null

    /** 回退按钮监听 **/
    private val mBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        // The callback starts enabled, and onHiddenChanged turns it off while the fragment is
        // hidden, so a hidden player does not take back presses.
        override fun handleOnBackPressed() {
            onBackPressed()
        }
    }
    // endregion

    // region Methods: Fragment Lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        TimeMonitor.mark(PullUpTrackerProvider.getPullUpTracker(), "PlayerFragment onCreateView start")
        // When DebugConfig reports support, inflation goes through AsyncInflaterHelper under the
        // "PlayerFragment" key; otherwise the layout is inflated synchronously without attaching
        // to the container.
        contentView = if (DebugConfig.INSTANCE.isSupported()) {
            AsyncInflaterHelper.inflate2(requireContext(), "PlayerFragment", R.layout.fragment_player, container)
        } else {
            inflater.inflate(R.layout.fragment_player, container, false)
        }
        TimeMonitor.mark(PullUpTrackerProvider.getPullUpTracker(), "PlayerFragment onCreateView end")
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Tying the callback to viewLifecycleOwner removes it with the view, so each recreated
        // view registers it again.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, mBackPressedCallback)
        // The helper's params must be read here, before they are reset to null a few lines below.
        view!!.findViewById<PlayerView>(R.id.playerView).data = PlayerNavigationHelper.getInstance().getPlayerUiParams()
        view!!.findViewById<PlayerView>(R.id.playerView).startPlayback()
        view!!.findViewById<PlayerView>(R.id.playerView).callback = this
        PlayerNavigationHelper.getInstance().setPlayerUiParams(null)
        MediaManager.getPenDriveManager()
            .deviceList
            .observe(
                getViewLifecycleOwner()
            ) { penDriveList: List<DocumentInfo> ->
                lifecycleScope.launch(Dispatchers.IO) {
                    // It does nothing when there is no presenter or current video, or when the
                    // video is not a collection.
                    val current: PlayerUIEntity = VideoPlayerPresenter.getInstance()?.getCurrentVideo() ?: return@launch
                    if (!current.isCollection()) {
                        return@launch
                    }
                    val videoPath: String = current.getPath()
                    // 视频位于内部存储时无需处理
                    val storagePaths = LinkedHashSet<String>()
                    // The set drops duplicates between the external storage path and the paths
                    // from StorageHelper.
                    storagePaths.add(ExtFileHelper.externalStoragePath)
                    storagePaths.addAll(StorageHelper.getStoragePaths(AppContext.getContext(), 4))
                    // This is a prefix match: a video at /storage/emulated/0/a.mp4 with storage
                    // path /storage/emulated/0 counts as internal, so the device check is skipped.
                    val internalFind: Boolean = storagePaths.any { videoPath.startsWith(it) }
                    if (!internalFind) {
                        // 视频所在的U盘已不存在时退出播放页面
                        val penDriveFind: Boolean = penDriveList.any { penDrive ->
                            videoPath.contains(penDrive.name) ||
                                (!penDrive.file?.path.isNullOrEmpty() && videoPath.contains(penDrive.file!!.path))
                        }
                        // A device matches when its name, or its non-empty file path, appears
                        // anywhere in the video path; an empty list matches nothing and leaves the
                        // page.
                        if (!penDriveFind) {
                            // Passing false means back() never finishes the activity here; it
                            // navigates up.
                            withContext(Dispatchers.Main) { back(false) }
                        }
                    }
                }
            }
    }

    override fun onStart() {
        super.onStart()
        if (!isHidden) view!!.findViewById<PlayerView>(R.id.playerView).setupWindowFlags()
    }

    override fun onResume() {
        super.onResume()
        // The first resume after a view is created skips suspendPlayer; later visible resumes call
        // it, and stopPlayer then runs on every visible resume.
        if (firstVisit) {
            firstVisit = false
        } else if (!isHidden) {
            view!!.findViewById<PlayerView>(R.id.playerView).suspendPlayer()
        }
        if (!isHidden) {
            view!!.findViewById<PlayerView>(R.id.playerView).stopPlayer()
        }
    }

    override fun onPause() {
        super.onPause()
        // This runs on every pause, hidden or not.
        view!!.findViewById<PlayerView>(R.id.playerView).resetPlayer()
    }

    override fun onStop() {
        super.onStop()
        if (!isHidden) {
            view!!.findViewById<PlayerView>(R.id.playerView).onHostStop()
        }
    }

    override fun onDestroyView() {
        view!!.findViewById<PlayerView>(R.id.playerView).callback = null
        view!!.findViewById<PlayerView>(R.id.playerView).releaseFullScreen()
        // Reset so the first resume of the next view is again treated as a first visit.
        firstVisit = true
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val playView: PlayerView? = view?.findViewById<PlayerView>(R.id.playerView)
        if (playView != null) {
            val data: PlayerParams? = playView.data
            if (data != null) {
                // encryptIndex is cleared before the params are written into the bundle.
                data.encryptIndex = null
            }
            outState.putSerializable("ui_params", playView.data)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        PLog.debug("PlayerFragment", "onHiddenChanged hidden:$hidden")
        // 隐藏时停用回退拦截
        mBackPressedCallback.setEnabled(!hidden)
        super.onHiddenChanged(hidden)
        // This runs after super, with the new hidden state.
        view?.findViewById<PlayerView>(R.id.playerView)?.toggleFullScreen(hidden)
    }

    fun back(finishActivity: Boolean) {
        val playerParams: PlayerParams? = view!!.findViewById<PlayerView>(R.id.playerView).data
        // The activity finishes only when from passes isPrefixTwo and finishActivity is true;
        // onBackEvent always passes true and onCastBackEvent false.
        if (PrefixUtils.isPrefixTwo(playerParams?.from) && finishActivity) {
            requireActivity().finish()
        } else {
            findNavController().navigateUp()
        }
    }

    fun onNewVideo(playerUiParams: PlayerParams) {
        // The call waits until the fragment is resumed, and it is skipped if the view is gone by
        // then.
        lifecycleScope.launchWhenResumed {
            view?.findViewById<PlayerView>(R.id.playerView)?.playNewVideo(
                playerUiParams
            )
        }
    }
    // endregion

    // region Event Handlers: Other events
    /**
     * 将系统回退事件交给播放器处理
     */
    fun onBackPressed() {
        view!!.findViewById<PlayerView>(R.id.playerView).onBackPressed()
    }

    override fun onBackEvent(finishActivity: Boolean) {
        back(true)
    }

    override fun onCastBackEvent() {
        back(false)
    }
    // endregion
}
