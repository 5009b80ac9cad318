/*
 * Shows the video player's settings menu as a dialog tied to the playback presenter for one
 * session tag. initView builds a grid of action items from presenter and PlayerHost state, and
 * wires the brightness, night-mode, loop-mode and decoder controls. Tapping an item usually
 * dismisses the dialog and hands the action to the presenter, to a host dialog or to
 * videoSettingListener. The fragment registers itself as the presenter's UI listener in initView
 * and removes itself in onDestroyView. Between those calls, presenter callbacks redraw the loop
 * labels, the favorite state, the core type or the whole item list.
 */
package com.raldebex.pl.ui.ui.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.Analytics
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.BaseMenuDialogFragment
import com.raldebex.pl.base.sleep.SleepDialogFragment
import com.raldebex.pl.ui.subtitle.ui.FileInfoDialogFragment
import com.raldebex.pl.ui.ui.adapter.VideoSettingAdapter
import com.raldebex.pl.ui.ui.adapter.VideoSettingAdapter.VideoSettingItem
import app.util.DeviceUtils
import app.media.utils.BrightnessHelper
import app.media.utils.CastControllerProvider
import app.decoder.PlayerEventListener
import app.decoder.VideoDecoderManager
import app.decoder.VideoPlayerPresenter
import feature.CastManager
import player2.PlayerHost
import service.ServiceLocator
import app.sleep.SleepHelper
import colors.ColorUtils
import app.audioplayer.DrawableFactory
import app.audioplayer.showDialog
import app.util2.DensityUtils

class VideoSettingDialogFragment : BaseMenuDialogFragment(), PlayerEventListener, View.OnClickListener {

    companion object {
        @JvmStatic
        fun newInstance(sessionTag: String): VideoSettingDialogFragment {
            return createInstance(sessionTag)
        }

        /**
         * Puts the tag under "session_tag", which is the key sessionTag reads back. A fragment
         * built without these arguments fails in requireArguments.
         */
        fun createInstance(sessionTag: String): VideoSettingDialogFragment {
            val args = Bundle()
            val fragment = VideoSettingDialogFragment()
            args.putString("session_tag", sessionTag)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Read lazily on first use, so the fragment needs its arguments attached by then.
     */
    val sessionTag: String by lazy {
        requireArguments().getString(
            "session_tag",
            ""
        )
    }
    /**
     * Resolved on first access through getOrCreate, so every use of the presenter in this dialog
     * goes to the same instance for this session tag.
     */
    val mPlayerPresenter: VideoPlayerPresenter by lazy { VideoPlayerPresenter.getOrCreate(sessionTag) }
    /**
     * Held until onCurrentCore replaces it, and handed to the adapter in initView so items can
     * reflect the active core.
     */
    var currentPlayerType: Int = 1004



    /**
     * Resets all four loop labels to white (-0x1, the same int as Color.WHITE) before highlighting
     * one, so at most one label shows the primary color. For example, playMode 3 leaves tvShuffle
     * highlighted, and an unknown mode falls back to tvInOrder. The mapping mirrors onClick, where
     * tvRepeat sends 0, tvStop 1, tvInOrder 2 and tvShuffle 3.
     */
    private fun initLoopModeState() {
        requireView().findViewById<TextView>(R.id.tvInOrder).setTextColor(-0x1)
        requireView().findViewById<TextView>(R.id.tvRepeat).setTextColor(-0x1)
        requireView().findViewById<TextView>(R.id.tvShuffle).setTextColor(-0x1)
        requireView().findViewById<TextView>(R.id.tvStop).setTextColor(-0x1)

        when (mPlayerPresenter.playMode) {
            0 -> requireView().findViewById<TextView>(R.id.tvRepeat).setTextColor(
                ColorUtils.getColor(
                    requireContext(),
                    R.color.player_ui_colorPrimary
                )
            )

            2 -> requireView().findViewById<TextView>(R.id.tvInOrder).setTextColor(
                ColorUtils.getColor(

                    requireContext(),
                    R.color.player_ui_colorPrimary
                )
            )

            1 -> requireView().findViewById<TextView>(R.id.tvStop).setTextColor(
                ColorUtils.getColor(

                    requireContext(),
                    R.color.player_ui_colorPrimary
                )
            )

            3 -> requireView().findViewById<TextView>(R.id.tvShuffle).setTextColor(
                ColorUtils.getColor(
                    requireContext(),
                    R.color.player_ui_colorPrimary
                )
            )

            else -> requireView().findViewById<TextView>(R.id.tvInOrder).setTextColor(
                ColorUtils.getColor(
                    requireContext(),
                    R.color.player_ui_colorPrimary
                )
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.player_dialog_video_setting
    }

    /**
     * In portrait the dialog fills the width. In landscape it takes half the screen width, plus 20
     * dp when density is at most 1.5. On a 1280-pixel-wide screen at density 1.5 that gives 640
     * pixels plus the pixel value of 20 dp.
     */
    override fun getWidth(): Int {
        if (isPortrait) {
            return ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            val density = requireContext().resources.displayMetrics.density.toDouble()
            var width: Int = DensityUtils.getScreenWidth(requireContext()) / 2
            if (density <= 1.5) {
                width += DensityUtils.dpToPx(requireContext(), 20f)
            }
            return width
        }
    }

    override fun getHeight(): Int {
        return if (isPortrait) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
    }


    /**
     * Created in initView. initSettingItem dereferences it with !!, so it must exist before any
     * call to initSettingItem.
     */
    private var mAdapter: VideoSettingAdapter? = null
    private val mSettingItems: MutableList<VideoSettingItem> = ArrayList()
    /**
     * Set inside initSettingItem together with mAbRepeat, mCut, mTimer and mPlayList. Reading any
     * of them before that call throws for an uninitialized lateinit.
     */
    private lateinit var mEqualizer: VideoSettingItem

    private lateinit var mAbRepeat: VideoSettingItem

    lateinit var mCut: VideoSettingItem
    lateinit var mTimer: VideoSettingItem
    private lateinit var mPlayList: VideoSettingItem


    interface VideoSettingListener {
        fun onSettingSelected(title: String)
    }

    /**
     * Receives the title, not the displayTitle, of the AB-repeat, cut, timer or tutorials item
     * once that action is chosen.
     */
    var videoSettingListener: VideoSettingListener? = null
    /**
     * These flags are recomputed on every initSettingItem call, so values assigned from outside
     * before the dialog's view is built are overwritten.
     */
    var showFavorite: Boolean = false
    var showEqualizer: Boolean = true
    var showABRepeat: Boolean = true
    var showCut: Boolean = true
    var showSleepTimer: Boolean = true
    var showShare: Boolean = true
    var showCast: Boolean = true
    var isShowVideoDecoder: Boolean = true


    @SuppressLint("ResourceAsColor")
    private fun initSettingItem() {
        mSettingItems.clear()

        var title = requireContext().getString(R.string.video_setting_loop)
        val mLoop = VideoSettingItem(R.drawable.video_ic_loop_none, title)

        title = requireContext().getString(R.string.video_setting_favorite)
        val mFavorite = VideoSettingItem(R.drawable.video_ic_movie_uncollection, title)

        title = requireContext().getString(R.string.video_playlist)
        mPlayList = VideoSettingItem(R.drawable.player_ic_video_list, title)

        title = requireContext().getString(R.string.video_setting_ab_repeat)
        mAbRepeat = VideoSettingItem(R.drawable.video_ic_ab, title)

        title = requireContext().getString(R.string.video_setting_cut)
        mCut = VideoSettingItem(R.drawable.video_ic_recorder, title)

        title = requireContext().getString(R.string.video_setting_screenshot)
        mEqualizer = VideoSettingItem(R.drawable.video_ic_screenshot, title)

        title = requireContext().getString(R.string.video_setting_timer)
        mTimer = VideoSettingItem(R.drawable.video_ic_sleep, title)

        title = requireContext().getString(R.string.video_setting_share)
        val mShare = VideoSettingItem(R.drawable.video_ic_share, title)

        title = requireContext().getString(R.string.video_setting_cast)
        val mCast = VideoSettingItem(R.drawable.video_ic_setting_cast, title)

        title = requireContext().getString(R.string.video_setting_tutorials)
        val mTutorials = VideoSettingItem(R.drawable.video_ic_tutorials, title)


        title = requireContext().getString(R.string.file_info)
        val mFileInfo = VideoSettingItem(R.drawable.video_ic_info, title)

        title = requireContext().getString(R.string.feedback_play_error_feedback)
        val mErrorFeedback = VideoSettingItem(R.drawable.video_ic_feedback, title)

        // May be null. When it is, every host-based visibility flag below defaults to true, and
        // only the presenter checks filter the items.
        val adapterListener = ServiceLocator.getService(PlayerHost::class.java)
        // Clicks are matched by displayTitle rather than by object, so two items with equal
        // display text would both resolve to the first matching branch.
        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            val menuTitle = mSettingItems[position].displayTitle

            //user favorite
            if (menuTitle == mFavorite.displayTitle) {
                mPlayerPresenter.toggleFavorite()
            } else if (menuTitle == mPlayList.displayTitle) {
                dismissAllowingStateLoss()
                // The dialog is already dismissed here, so a missing current video simply ends the
                // action.
                if (mPlayerPresenter.currentVideo == null) {
                    return@setOnItemClickListener
                }
                // The list dialog gets the presenter key so it binds to the same session.
                val videoListDialogFragment =
                    VideoListDialogFragment.newInstance(mPlayerPresenter.presenterKey)
                videoListDialogFragment.setFullScreen(true)
                videoListDialogFragment.showDialog(requireContext())

                Analytics.event("play_action")
                    .put("type", "video")
                    .put("from", mPlayerPresenter.playTypeName)
                    .put("act", "playlist")
                    .report(5)
            } else if (menuTitle == mAbRepeat.displayTitle) {
                dismissAllowingStateLoss()
                videoSettingListener?.onSettingSelected(mAbRepeat.title)
            } else if (menuTitle == mCut.displayTitle) {
                // Returns before dismissing, so when the presenter blocks this action the menu
                // stays open and nothing is sent to the listener.
                if (mPlayerPresenter.isAbBlocked) {
                    return@setOnItemClickListener
                }
                dismissAllowingStateLoss()
                // With the permission the cut action goes straight to the listener. Otherwise the
                // host's float dialog is shown first, and the listener is notified only if the
                // user chooses to open settings. That path needs a registered PlayerHost.
                if (DeviceUtils.hasPermission()) {
                    videoSettingListener?.onSettingSelected(mCut.title)
                } else {
                    adapterListener!!.createFloatDialog(requireContext()) { openSetting ->
                        if (openSetting) {
                            videoSettingListener?.onSettingSelected(
                                mCut.title
                            )
                        }
                    }
                }
            } else if (menuTitle == mEqualizer.displayTitle) {
                dismissAllowingStateLoss()
                Analytics.event("play_action")
                    .put("type", "video")
                    .put("from", mPlayerPresenter.playTypeName)
                    .put("act", "equalizer")
                    .report(5)
                mPlayerPresenter.showResumePrompt()
            } else if (menuTitle == mShare.displayTitle) {
                dismissAllowingStateLoss()
                mPlayerPresenter.share()
            } else if (menuTitle == mTimer.displayTitle) {
                // The time-select listener is attached before the sleep dialog is shown from the
                // activity, and only then is this menu dismissed, so the sleep dialog does not
                // depend on this fragment.
                val sleepDialogFragment =
                    SleepDialogFragment.newInstance("video", mPlayerPresenter.playTypeName)
                sleepDialogFragment.setTimeSelectListener { _, _ ->
                    videoSettingListener?.onSettingSelected(mTimer.title)
                }
                sleepDialogFragment.showDialog(requireActivity())
                dismissAllowingStateLoss()
            } else if (menuTitle == mCast.displayTitle) {
                // Without a playlist there is nothing to cast, so the menu stays open.
                if (mPlayerPresenter.playlist == null) {
                    return@setOnItemClickListener
                }
                dismissAllowingStateLoss()
                // If casting is already available the dialog opens at once. Otherwise
                // initialization runs first, and the cast dialog opens only if its callback
                // reports support.
                if (CastControllerProvider.isCastAvailable(requireContext())) {
                    showCastDialog()
                } else {
                    CastControllerProvider.initCast(requireContext()) { isSupport ->
                        if (isSupport) {
                            showCastDialog()
                        }
                    }
                }
            } else if (menuTitle == mTutorials.displayTitle) {
                dismissAllowingStateLoss()
                videoSettingListener?.onSettingSelected(mTutorials.title)
            } else if (menuTitle == mErrorFeedback.displayTitle) {
                Analytics.event("play_action")
                    .put("type", "video")
                    .put("from", mPlayerPresenter.playTypeName)
                    .put("act", "file_info")
                    .report(5)
                dismissAllowingStateLoss()
                val video = mPlayerPresenter.currentVideo
                val originSource = mPlayerPresenter.fromSource
                // Passes the current video, 0, the origin source, the activity and true to the
                // host. This requires a PlayerHost to be registered.
                adapterListener!!.openFeedback(
                    video, 0,
                    originSource,
                    requireActivity(), true
                )
            } else if (menuTitle == mFileInfo.displayTitle) {
                Analytics.event("play_action")
                    .put("type", "video")
                    .put("from", mPlayerPresenter.playTypeName)
                    .put("act", "feedback")
                    .report(5)
                val fragment = FileInfoDialogFragment.newInstance(mPlayerPresenter.currentVideo.videoInfo)
                fragment.showDialog(requireActivity())
                dismissAllowingStateLoss()
            }


            // Runs after every branch that does not return early, so the tapped cell is redrawn,
            // for example to reflect a toggled favorite.
            adapter.notifyItemChanged(position)
        }
        // The favorite, cut, share and cast flags also require a non-local current video. The
        // other flags depend only on the host, or default to true without one.
        showFavorite = (adapterListener == null || adapterListener.isAutoPlayEnabled)
                && !mPlayerPresenter.currentVideo.isLocal
        showEqualizer = (adapterListener == null || adapterListener.isBuffering)
        showABRepeat = (adapterListener == null || adapterListener.isPaused)
        showCut = (adapterListener == null || adapterListener.isLandscapeLocked)
                && !mPlayerPresenter.currentVideo.isLocal
        showSleepTimer = (adapterListener == null || adapterListener.isNetworkAvailable)
        showShare = (adapterListener == null || adapterListener.isWifiOnly)
                && !mPlayerPresenter.currentVideo.isLocal
        showCast = (adapterListener == null || adapterListener.isScreenLocked)
                && !mPlayerPresenter.currentVideo.isLocal
        isShowVideoDecoder = (adapterListener == null || adapterListener.isPlayingLocal)


        // AB repeat and cut are offered only when a current video exists and its duration is above
        // zero.
        val isValidDuration = mPlayerPresenter.currentVideo != null
                && mPlayerPresenter.currentVideo.videoInfo.durationTime > 0


        // Items are appended in the order cast, favorite, AB repeat, cut, playlist, timer, share,
        // and each one only when its own conditions hold. YouTube videos never get AB repeat, cut
        // or the playlist.
        if (showCast && !mPlayerPresenter.isAudioOnly && !mPlayerPresenter.isYoutubeVideo) {
            mSettingItems.add(mCast)
        }
        if (showFavorite && !mPlayerPresenter.isLiveStream) {
            mSettingItems.add(mFavorite)
        }

        if (!mPlayerPresenter.isYoutubeVideo) {
            if (!mPlayerPresenter.isAudioOnly && !mPlayerPresenter.isLiveStream && isValidDuration) {
                if (showABRepeat) {
                    mSettingItems.add(mAbRepeat)
                }
                if (showCut) {
                    mSettingItems.add(mCut)
                }
            }
            mSettingItems.add(mPlayList)
        }
        if (showSleepTimer) {
            mSettingItems.add(mTimer)
        }
        if (showShare) {
            mSettingItems.add(mShare)
        }


        // Uses the infix `and`, so all three operands are evaluated. The decoder row is shown only
        // for non-audio, non-YouTube playback when the host flag allows it.
        val showIsVideoDecoder =
            (isShowVideoDecoder
                    and !mPlayerPresenter.isAudioOnly
                    and !mPlayerPresenter.isYoutubeVideo)
        if (showIsVideoDecoder) {
            requireView().findViewById<LinearLayout>(R.id.llDecoder).setVisibility(View.VISIBLE)
            // A resolved decoder type of 2 preselects rbHW. Any other value preselects rbSW.
            if (VideoDecoderManager.instance().resolveDecoderType() == 2) {
                requireView().findViewById<TextView>(R.id.rbHW).setSelected(true)
            } else {
                requireView().findViewById<TextView>(R.id.rbSW).setSelected(true)
            }

            // Acts only when rbSW is currently selected, so tapping an already selected rbHW does
            // nothing. A switch stores type 2 and reports state "1".
            requireView().findViewById<TextView>(R.id.rbHW).setOnClickListener {
                if (requireView().findViewById<TextView>(R.id.rbSW).isSelected()) {
                    VideoDecoderManager.instance().setDecoderType(2)
                    Analytics.event("play_action")
                        .put("type", "video")
                        .put("from", "video_play")
                        .put("act", "decoder")
                        .put("state", "1")
                        .report(5)
                    requireView().findViewById<TextView>(R.id.rbHW).setSelected(true)
                    requireView().findViewById<TextView>(R.id.rbSW).setSelected(false)
                }
            }
            // rbSW is clickable only when the player is loaded. Otherwise it is faded to alpha
            // 0.2, deselected and given no click listener.
            if (mPlayerPresenter.isPlayerLoaded) {
                requireView().findViewById<TextView>(R.id.rbSW).setAlpha(1f)
                requireView().findViewById<TextView>(R.id.rbSW).setOnClickListener(View.OnClickListener {
                    // Switching to type 1 reports state "2". Without the permission, the change
                    // happens only after the host's permission dialog returns with openSetting
                    // true.
                    if (DeviceUtils.hasPermission()) {
                        if (requireView().findViewById<TextView>(R.id.rbHW).isSelected()) {
                            VideoDecoderManager.instance().setDecoderType(1)
                            Analytics.event("play_action")
                                .put("type", "video")
                                .put("from", "video_play")
                                .put("act", "decoder")
                                .put("state", "2")
                                .report(5)
                            requireView().findViewById<TextView>(R.id.rbHW).setSelected(false)
                            requireView().findViewById<TextView>(R.id.rbSW).setSelected(true)
                        }
                    } else {
                        adapterListener!!.createPermissionDialog(requireContext()) { openSetting ->
                            if (openSetting) {
                                // the dialog may outlive this fragment's view
                                if (view?.findViewById<TextView>(R.id.rbHW)?.isSelected() == true) {
                                    VideoDecoderManager.instance().setDecoderType(1)
                                    Analytics.event("play_action")
                                        .put("type", "video")
                                        .put("from", "video_play")
                                        .put("act", "decoder")
                                        .put("state", "2")
                                        .report(5)
                                    view?.findViewById<TextView>(R.id.rbHW)?.setSelected(false)
                                    view?.findViewById<TextView>(R.id.rbSW)?.setSelected(true)
                                }
                            }
                        }
                    }
                })
            } else {
                requireView().findViewById<TextView>(R.id.rbSW).setAlpha(0.2f)
                requireView().findViewById<TextView>(R.id.rbSW).setSelected(false)
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.llDecoder).setVisibility(View.GONE)
        }
    }

    /**
     * Sleep Mode
     */
    var sleepListener: Observer<Long>? = null

    private fun initSleepListener() {
        // Skips registration until the lifecycle has reached CREATED.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED) == false) return
        // Registers only if a sleep timer is running at the moment this is called, and the null
        // check keeps repeated calls from adding a second observer.
        if (SleepHelper.isSleeping() && sleepListener == null) {
            sleepListener = Observer {
                // indexOf returns -1 when the timer item was not added, for example when
                // showSleepTimer is false. In that case no row is refreshed.
                val index: Int = mSettingItems.indexOf(mTimer)
                if (index >= 0) {
                    mAdapter?.notifyItemChanged(index)
                }
            }
            val data: LiveData<Long> = SleepHelper.getLiveData()
            // Observes with this fragment as the lifecycle owner, so updates stop when that
            // lifecycle ends.
            data.observe(this, sleepListener!!)
        }
    }


    override fun initEvent() {
        requireView().findViewById<SeekBar>(R.id.pbBrightness)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // fromUser is ignored, so progress set from code, such as the initial setProgress
                // in initView, is also forwarded to the presenter.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    mPlayerPresenter.setBrightness(progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }
            })
    }


    /**
     * Dismisses without registering as the UI listener when there is no current video. The order
     * of steps matters: the adapter must exist before initSettingItem, and mTimer is set by
     * initSettingItem before initSleepListener reads it.
     */
    override fun initView(savedInstanceState: Bundle?) {
        if (mPlayerPresenter.currentVideo == null) {
            dismissAllowingStateLoss()
            return
        }
        mPlayerPresenter.setUiListener(this)


        val space16 = DensityUtils.dpToPx(context, 16f)
        val space10 = DensityUtils.dpToPx(context, 10f)
        // Uses the same 1.5 density threshold as getWidth. Denser screens get 4 columns with 16 dp
        // padding, and others get 3 columns with 10 dp padding.
        if (requireContext().resources.displayMetrics.density > 1.5) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                .setLayoutManager(GridLayoutManager(context, 4))
            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                .setPadding(space16, space16, space16, space16)
        } else {
            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                .setLayoutManager(GridLayoutManager(requireContext(), 3))
            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                .setPadding(space10, space10, space10, space10)
        }
        mAdapter = VideoSettingAdapter(
            mSettingItems
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setAdapter(mAdapter)

        // Seeds the adapter's favorite flag from the video's isEncrypted value. Later presenter
        // callbacks replace it through the isFavorite setter.
        mAdapter!!.setFavorite(mPlayerPresenter.currentVideo.isEncrypted)
        mAdapter!!.setCurrentPlayerType(currentPlayerType)
        initSettingItem()
        updateOrientation()


        requireView().findViewById<SeekBar>(R.id.pbBrightness).setMax(BrightnessHelper.maxBrightness())
        requireView().findViewById<SeekBar>(R.id.pbBrightness)
            .setProgress(mPlayerPresenter.screenBrightness)

        // With no item animator, the notifyItemChanged and notifyDataSetChanged calls in this
        // class redraw cells without change animations.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setItemAnimator(null)

        // The checked state is set before the listener is attached, so this initial value does not
        // trigger toggleNightMode. The listener ignores isChecked and simply toggles the
        // presenter.
        requireView().findViewById<SwitchCompat>(R.id.switchNightMode).setChecked(mPlayerPresenter.isNightMode)
        requireView().findViewById<SwitchCompat>(R.id.switchNightMode)
            .setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                mPlayerPresenter.toggleNightMode()
            }

        // Both decoder labels get a color list built from the primary color and white, so their
        // text color follows the isSelected flags set by the decoder handlers.
        requireView().findViewById<TextView>(R.id.rbHW).setTextColor(
            DrawableFactory.instance.createSelectedColorList(
                requireContext(),
                ColorUtils.getColor(
                    requireContext(),
                    R.color.player_ui_colorPrimary
                ), -0x1
            )
        )
        requireView().findViewById<TextView>(R.id.rbSW).setTextColor(
            DrawableFactory.instance.createSelectedColorList(
                requireContext(),
                ColorUtils.getColor(
                    requireContext(),
                    R.color.player_ui_colorPrimary
                ), -0x1
            )
        )
        requireView().findViewById<SeekBar>(R.id.pbBrightness).setProgressDrawable(
            DrawableFactory.createProgressDrawable(
                Color.parseColor("#DDDDDD"),
                0, 0, 0,
                ColorUtils.getColor(
                    requireContext(),
                    R.color.player_ui_colorAccent
                ),
                0
            )
        )
        initLoopModeState()
        requireView().findViewById<TextView>(R.id.tvInOrder).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvRepeat).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvShuffle).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvStop).setOnClickListener(this)
        initSleepListener()
    }

    /**
     * Pairs with setUiListener in initView, so presenter callbacks stop once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mPlayerPresenter.clearUiListener()
    }

    override fun onClick(v: View) {
        val mode: Int
        when (v.getId()) {
            R.id.tvRepeat -> mode = 0
            R.id.tvShuffle -> mode = 3
            R.id.tvStop -> mode = 1
            else -> mode = 2
        }
        mPlayerPresenter.setLoopMode(mode, "play_mode")
    }

    /**
     * Redraws all four labels from the presenter's playMode, so the loop argument itself is not
     * read.
     */
    override fun onLoopModeChange(loop: Int) {
        initLoopModeState()
    }

    override fun onCurrentCore(currentCore: Int) {
        this.currentPlayerType = currentCore
        mAdapter?.setCurrentPlayerType(currentCore)
        mAdapter?.notifyDataSetChanged()
    }

    override fun onFavoriteStateChange(isFavorite: Boolean) {
        this.isFavorite = isFavorite
    }

    /**
     * Rebuilds the item list. The isFavorite assignment that follows then calls
     * notifyDataSetChanged, which makes the adapter redraw the rebuilt list.
     */
    override fun onUpdateSettingInfo(
        isFavorite: Boolean,
        loopMode: Int,
        forward: Boolean,
        showError: Boolean
    ) {
        initSettingItem()
        this.isFavorite = isFavorite
    }


    /**
     * Every assignment pushes the value to the adapter and refreshes all rows. If the adapter does
     * not exist yet, only the field is stored.
     */
    var isFavorite: Boolean = false
        set(isFavorite) {
            field = isFavorite
            mAdapter?.setFavorite(isFavorite)
            mAdapter?.notifyDataSetChanged()
        }


    /**
     * Marks the presenter as casting, then hands the playlist and current index to CastManager. It
     * ends with dismiss(), not dismissAllowingStateLoss().
     */
    fun showCastDialog() {
        Analytics.event("play_action")
            .put("type", "video")
            .put("from", mPlayerPresenter.playTypeName)
            .put("act", "cast")
            .report(5)
        mPlayerPresenter.setCasting(true)
        CastManager.getInstance().castVideos(
            requireContext(),
            mPlayerPresenter.playlist,
            mPlayerPresenter.currentIndex,
            "video_play"
        )
        this.dismiss()
    }
}
