/*
 * Hosts the home screen's view pager, which holds a single video tab, and on start shows at most
 * one launch prompt: a deep link, an ad tip, a new-version tip or an update dialog, taking the
 * first that applies. Back presses close the activity drawer first, then show a native exit ad
 * laid over the window content, and only then exit through the view model. The current page index
 * lives in mCurIndex, which is restored from and saved to the state bundle and kept current by the
 * page listener. String events on the event bus set one-shot flags that the next
 * "player_ui_destroy" AppEvent clears. On destroy, a background coroutine reports playlist counts.
 */
package com.raldebex.player.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.ads.AppStartLogger
import app.ads.DeepLinkHelper
import app.ads.StatsReporter
import app.ads.ViewReleaseHelper
import appupdate.AppUpdater
import app.audioplayer.SharedPrefs
import app.audioplayer.showDialog
import app.billing.BillingManager
import app.config2.DebugConfig
import app.config2.DebugCrashCatchHandler
import app.download2.getSerializableExtraSafe
import app.download2.setDebouncedClickListener
import app.event.AppEvent
import app.info.DeepLinkInfo
import media2.MediaManager
import titlebar.TitleBarHelper
import com.raldebex.md.database.entity.Playlist
import com.raldebex.player.base.BaseVMFragment
import com.raldebex.player.base.VMFactory
import com.raldebex.player.ui.activity.HomeActivity
import com.raldebex.player.ui.adapter.ViewPagerFragmentAdapter
import com.raldebex.player.ui.dialog.ClipboardDialog
import com.raldebex.player.ui.dialog.launch.ActiveDialog
import com.raldebex.player.ui.dialog.launch.AdTipDialog
import com.raldebex.player.ui.dialog.launch.NewVersionTipDialog
import com.raldebex.player.ui.viewmodel.MainViewModel
import com.raldebex.player.ui.widget.HomeFloatActiveGuide
import com.raldebex.player.ui.widget.RtlViewPager
import com.raldebex.player.ui.widget.SkinNativeAdView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import adplayer.NativeAdManager
import com.raldebex.app.R

class MainFragment : BaseVMFragment<MainViewModel>() {
    /**
     * Set in initView, either to the fragment the child fragment manager kept after recreation or
     * to a new instance.
     */
    var mVideoHomeFragment: VideoHomeFragment? = null
    @JvmField
    var mCurIndex = 0
    private var mFragmentAdapter: ViewPagerFragmentAdapter? = null
    /**
     * True only when handleActivityIntentIfNeed found nothing to show, and canShowFloatStrongGuide
     * reads it.
     */
    private var isClearOpenApp = false
    private var mVideoListFragment: VideoListFragment? = null
    private var mFolderListFragment: FolderListFragment? = null
    var activeDialog: ActiveDialog? = null
    var clipboardDialog: ClipboardDialog? = null
    private var floatActiveGuide: HomeFloatActiveGuide? = null
    private var pendingShow = false
    /**
     * Non-null exactly while the exit ad overlay is attached to the window's content view, so
     * checkShowExitAd and closeExitAd use it as the "shown" flag.
     */
    private var adLayout: View? = null

    /**
     * Bundle key under which onSaveInstanceState stores mCurIndex and initView reads it back.
     */
    val STATE_INDEX = "state_index"

    /**
     * Lazy because requireContext throws before the fragment is attached, so the factory is built
     * on the first getVmFactory call.
     */
    private val vmFactory by lazy {
        VMFactory(requireContext())
    }

    override val asyncInflateLayout: Boolean
        get() = DebugConfig.INSTANCE.isSupported()

    override fun getVmFactory(): ViewModelProvider.Factory = vmFactory

    override val layoutId: Int
        get() = R.layout.fragment_main

    override fun needHandleBackPressed() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppStartLogger.logTimeMark("MainFragment onCreate")
        sHasCallGoMainPage = false
    }

    /**
     * Back is handled in three steps: an open drawer is closed, else an exit ad is shown, else the
     * app exits. For example, with an ad available, the first back shows the overlay and the
     * second calls exit(false) through checkShowExitAd.
     */
    override fun onBackPressed() {
        val activity = requireActivity() as HomeActivity
        if (activity.isDrawerOpen()) {
            activity.toggleDrawer()
            return
        }
        if (checkShowExitAd()) {
            return
        }
        vm().exit(true)
    }

    private fun canShowFloatStrongGuide(): Boolean {
        // A null activeDialog gives a null isShowing, and null != true holds, so a missing dialog
        // doesn't block the guide.
        return isClearOpenApp && activeDialog?.isShowing != true
    }

    /**
     * Returns true when the back press was used for the ad, so onBackPressed stops there.
     */
    private fun checkShowExitAd(): Boolean {
        // The overlay is already showing, so this back press exits with false instead of showing
        // it again.
        if (adLayout != null) {
            vm().exit(false)
            return true
        }
        val adInfo = NativeAdManager.getAdInfo("default_native", false)
        if (BillingManager.isEntitled() || adInfo == null) {
            return false
        }
        // main_content supplies only the layout params (attachToRoot is false), and the view is
        // then added to android.R.id.content so it covers the whole screen.
        adLayout = layoutInflater.inflate(R.layout.ad_quit_app, view?.findViewById(R.id.main_content), false)
        val window = requireActivity().window
        val decorView = window.decorView as ViewGroup
        decorView.findViewById<ViewGroup>(android.R.id.content).addView(adLayout)
        adLayout?.let {
            val nativeAdView = it.findViewById<SkinNativeAdView?>(R.id.nativeAdView)
            if (nativeAdView != null) {
                nativeAdView.from = "exit_dialog"
                nativeAdView.setupAd(adInfo)
                // Removes the overlay whatever isClose is, and resets adLayout so a later back
                // press can show the ad again.
                nativeAdView.onAdActionListener = SkinNativeAdView.OnAdActionListener { isClose ->
                    decorView.findViewById<ViewGroup>(android.R.id.content).removeView(adLayout)
                    adLayout = null
                }
                val btnExit = nativeAdView.findViewById<View>(R.id.btn_exit)
                btnExit.setDebouncedClickListener {
                    vm().exit(false)
                    StatsReporter.getInstance().reportEventArgs("native_ad", "act", "click_exit", "from", "exit_dialog")
                }
            }
        }
        // Returns true even when no SkinNativeAdView is found, because the overlay has already
        // been added.
        return true
    }

    /**
     * Called from onStop so the overlay doesn't stay up after the fragment stops, and does nothing
     * when no overlay is shown.
     */
    private fun closeExitAd() {
        if (adLayout != null) {
            val window = requireActivity().window
            val decorView = window.decorView as ViewGroup
            decorView.findViewById<ViewGroup>(android.R.id.content).removeView(adLayout)
            adLayout = null
        }
    }

    // Looks up a page fragment by the tag FragmentPagerAdapter assigns to it
    @Suppress("UNCHECKED_CAST")
    private fun <T> findFragmentByTag(position: Int): T? {
        // Needs both the view and mFragmentAdapter, so it may only be called after initView has
        // created the adapter.
        val tag = "android:switcher:" + view?.findViewById<RtlViewPager>(R.id.viewPager)!!.id + ":" +
                mFragmentAdapter!!.getItemId(position)
        return childFragmentManager.findFragmentByTag(tag) as T?
    }

    fun handleActivityIntentIfNeed(intent: Intent) {
        // The first check that returns true stops the chain. For example, with no deep link and an
        // ad tip due, the tip shows, the version and update checks are skipped, and isClearOpenApp
        // becomes false.
        if (handleDeepLinkIfNeed(intent)) isClearOpenApp = false
        else if (showAdTipIfNeed()) isClearOpenApp = false
        else if (showNewVersionTipIfNeed()) isClearOpenApp = false
        else if (checkUpdate()) isClearOpenApp = false
        else isClearOpenApp = true
    }

    private fun handleDeepLinkIfNeed(intent: Intent): Boolean {
        val deepLinkInfo = intent.getSerializableExtraSafe("deeplink_info") as DeepLinkInfo?
        var handled = false
        if (deepLinkInfo != null) {
            handleDeepLink(deepLinkInfo)
            // The extra is removed so later calls with the same intent don't handle the link
            // again.
            intent.removeExtra("deeplink_info")
            handled = true
        }
        return handled
    }

    private fun showAdTipIfNeed(): Boolean {
        // apply returns the Boolean unchanged and shows the dialog only when it is true.
        return vm().shouldShowAdTip().apply {
            if (this) {
                AdTipDialog().showDialog(requireContext())
            }
        }
    }

    private fun showNewVersionTipIfNeed(): Boolean {
        return vm().shouldShowNewVersionTip().apply {
            if (this) {
                NewVersionTipDialog().showDialog(requireContext())
            }
        }
    }

    private fun checkUpdate(): Boolean {
        // Asks the updater only while the activity's fragment state is not saved, and otherwise
        // returns false so the chain treats it as nothing shown.
        if (!requireActivity().supportFragmentManager.isStateSaved) {
            return AppUpdater.showUpdateDialogIfNeeded(requireActivity())
        }
        return false
    }

    fun handleDeepLink(deepLinkInfo: DeepLinkInfo) {
        DeepLinkHelper.instance.handleDeepLink(requireActivity(), deepLinkInfo, null)
    }

    override fun initView(delayInit: Bundle?) {
        AppStartLogger.logTimeMark("MainFragment initView start")
        if (delayInit != null) {
            // Without a saved value, the current mCurIndex stays as the default.
            mCurIndex = delayInit.getInt(STATE_INDEX, mCurIndex)
        }
        mFragmentAdapter = ViewPagerFragmentAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        // Reuses the page fragment the child fragment manager kept, so recreation doesn't add a
        // second instance.
        mVideoHomeFragment = findFragmentByTag<VideoHomeFragment>(0)
        if (mVideoHomeFragment == null) {
            mVideoHomeFragment = VideoHomeFragment.newInstance()
        }
        mFragmentAdapter!!.addFragment(mVideoHomeFragment!!, getString(R.string.home_tab_video))

        // The limit equals the number of pages, which is one here, so every page is kept off
        // screen instead of being destroyed.
        view?.findViewById<ViewPager>(R.id.viewPager)!!.offscreenPageLimit = mFragmentAdapter!!.mFragments.size

        view?.findViewById<ViewPager>(R.id.viewPager)!!.adapter = mFragmentAdapter
        view?.findViewById<ViewPager>(R.id.viewPager)!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Keeps mCurIndex matching user swipes so that onSaveInstanceState stores the
                // visible page.
                mCurIndex = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        initTitleBar()
        val intent = requireActivity().intent
        handleActivityIntentIfNeed(intent)
        // Runs after the adapter is attached, so setCurrentItem has pages to select.
        changePage(mCurIndex)
        recordEnterHome()
        onSkinChanged()

        getActivity()?.let {
            DebugCrashCatchHandler.showCrashTips(it)
        }
        AppStartLogger.logTimeMark("MainFragment initView end")
    }

    private fun recordEnterHome() {
        // A missing key counts as 0, so the first entry stores 1.
        val insertCount = SharedPrefs.getInt2("enter_app_count", 0) + 1
        SharedPrefs.putInt2("enter_app_count", insertCount)
    }

    fun changePage(curIndex: Int) {
        mCurIndex = curIndex
        // Switches without animation, and does nothing once the view is gone.
        view?.findViewById<ViewPager?>(R.id.viewPager)?.setCurrentItem(mCurIndex, false)
    }

    private fun initTitleBar() {
    }

    override fun userEventBus() = true

    override fun onTitleRightViewClick(view: View, id: Int) {
        TitleBarHelper.onRightViewClick(this, view, id)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_INDEX, mCurIndex)
    }

    override fun onStop() {
        super.onStop()
        // Dismisses the launch dialog when the fragment stops.
        activeDialog?.dismiss()
        closeExitAd()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ViewReleaseHelper.release()
    }

    override fun onDestroy() {
        super.onDestroy()
        clipboardDialog?.dismiss()
        clipboardDialog = null
        // GlobalScope isn't tied to this fragment, so the report still runs after destroy.
        GlobalScope.launch {
            val list: List<Playlist> = MediaManager.getVideoDataManager().getPlaylists()
            for (model in list) {
                val videoCount = MediaManager.getVideoDataManager().getPlaylistFiles(model.id)
                // Attaches each playlist's files so their sizes can be counted below.
                model.videoList = videoCount.toMutableList()
            }
            var removeFV: Playlist? = null
            val playListData = ArrayList<Playlist>()
            for (model in list) {
                // The playlist with this id is reported separately as "favorite", and all others
                // count as user-created.
                if (model.id == "collection_palylist_id") {
                    removeFV = model
                } else {
                    playListData.add(model)
                }
            }
            val buffer = StringBuffer()
            for (model in playListData) {
                buffer.append("${model.videoList?.size ?: 0},")
            }
            var result = ""
            // Drops the trailing comma. For example, playlists with 2, 0 and 5 videos build
            // "2,0,5," and report "2,0,5". With no user playlists the result is "".
            result = if (buffer.endsWith(",")) {
                buffer.toString().substring(0, buffer.length - 1)
            } else {
                buffer.toString()
            }
            StatsReporter.getInstance().reportEventArgs("video_playlist_count", "state", "user_create", "count", playListData.size.toString(), "result", result)
            // The count is always "1", and the result is the favorites size, or "0" when there is
            // no favorites playlist or it has no list.
            StatsReporter.getInstance().reportEventArgs("video_playlist_count", "state", "favorite", "count", "1", "result", removeFV?.videoList?.size?.toString() ?: "0")
        }

    }

    /**
     * Each flag is set by a string event and cleared by the next "player_ui_destroy" AppEvent.
     */
    var isDestoryForError = false
    var isPlayForBrowser = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AppEvent) {
        if (event.name == "player_ui_destroy") {
            // A true first argument returns early and leaves both flags set. When both are set,
            // one event clears only the error flag.
            if (event.firstArg == true) {
                return
            }
            if (isDestoryForError) {
                isDestoryForError = false
                return
            }
            if (isPlayForBrowser) {
                isPlayForBrowser = false
                return
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String) {
        // Events that match neither string are ignored.
        if ("player_ui_destroy_for_error" == event) {
            isDestoryForError = true
        } else if ("play_for_browser" == event) {
            isPlayForBrowser = true
        }
    }


    override fun onResume() {
        super.onResume()
        // Checks the updater for a downloaded update on every resume.
        AppUpdater.instance.checkDownloaded(requireActivity())
    }

    companion object {
        // 增加一个变量记录是否已经调用了goMainPage
        var sHasCallGoMainPage = false
    }
}
