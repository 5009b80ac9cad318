/*
 * Builds the whole screen in code: a DrawerLayout whose content frame stacks a background image,
 * the navigation host container and a bottom-anchored controller container, and whose start-side
 * panel holds a drawer list and a privacy link. initView attaches the NavHostFragment and stores
 * its NavController, which drawer clicks, deep links, the splash helpers and the player-opening
 * paths then share. Intents from onCreate and onNewIntent first go through
 * pullUpVideoPlayerIfNeed; only onNewIntent falls back to deep-link parsing through
 * SplashViewModel. Skin rows are reconciled with the database once the activity resumes. onStop
 * closes the drawer and shows the sleep dialog, which onResume dismisses.
 */
package com.raldebex.player.ui.activity

import analytics.Analytics
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteException
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorInterceptor
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.setFragmentNavigatorInterceptor
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appupdate.AppUpdater
import cast.listener.CastController
import stubs.CodecPolicy
import com.google.gson.reflect.TypeToken
import com.raldebex.app.R
import com.raldebex.fb.custom.page.FeedbackFragment
import com.raldebex.player.IsOnApplication
import com.raldebex.player.ad.OpenAdManager
import com.raldebex.player.base.BaseActivity
import com.raldebex.player.base.VMFactory
import com.raldebex.player.common.init.AdTask
import com.raldebex.player.common.skin.Skin
import com.raldebex.player.ui.adapter.DrawerAdapter
import com.raldebex.player.ui.dialog.LanguageSelectorDialog
import com.raldebex.player.ui.dialog.RateGuideDialog
import com.raldebex.player.ui.fragment.CommonVideoListFragment
import com.raldebex.player.ui.fragment.MainFragment
import com.raldebex.player.ui.fragment.PlayerFragment
import com.raldebex.player.ui.fragment.VideoHomeFragment
import com.raldebex.player.ui.fragment.VideoListFragment
import com.raldebex.player.ui.viewmodel.SplashViewModel
import com.raldebex.player.utils.ext.findNavController
import com.raldebex.skin.widget.SkinCompatImageView
import app.config3.ConfigManager
import app.constants.AppConstants
import app.ads.AppStartLogger
import app.ads.DeepLinkHelper
import app.ads.Eac3SupportUtils
import app.ads.IdUtil
import app.ads.PlayerNavigationHelper
import app.db.AppDatabaseHolder
import app.config2.DebugConfig
import app.info.DeepLinkInfo
import app.util2.InterceptorChain
import app.download5.DownloadManager
import app.download5.TaskInfo
import executor.DelayedExecutor
import extensions.findNavChildFragment
import extensions.getBooleanExtraSafe
import extensions.getSerializableExtraSafe
import navigation.navigateSafely
import extensions.setThrottledClickListener
import java.util.ArrayList
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.log.PLog
import app.media.utils.CastControllerProvider
import app.navigation.PlayerHelper
import app.navigation.SkinFiles
import app.navigation.ViewModePrefs
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import player2.PlayerParams
import reflect.ReflectionUtil
import colors.ColorUtils
import skin2.SkinManager
import sleep.SleepDialog
import splash.SplashGuard as StartupHelper
import app.util2.FormatUtils
import time.DateUtil
import titlebar.TitleBarHelper
import app.audioplayer.AsyncInflaterHelper
import app.util2.DensityUtils
import app.audioplayer.ForegroundTracker
import app.audioplayer.ShareUtil
import app.audioplayer.SharedPrefs
import app.audioplayer.ToastUtils
import skin.Skinnable

class HomeActivity : BaseActivity(), View.OnClickListener {

  /**
   * Created on first access. onResume reads isShowing, so the first resume already builds the
   * dialog before onStop ever shows it.
   */
  private val sleepDialog by lazy {
    SleepDialog(this)
  }

  /**
   * No code in this class assigns layoutId, so it stays 0 and initView always runs its
   * NavHostFragment setup branch.
   */
  private var layoutId = 0

  private lateinit var vm: SplashViewModel
  private lateinit var mDrawerAdapter: DrawerAdapter
  private var mDrawerItems: MutableList<DrawerAdapter.DrawerItem> = ArrayList()
  private var mHasAddAudioController = false
  /**
   * Registered in initView and unregistered in onDestroy, so one instance must outlive both calls.
   */
  private var mFeedbackBackPressCallback = FeedbackLifecycleCallbacks()
  /**
   * Decides where preloadLayout runs: in onPreSetContentView on Lollipop and newer, or in onCreate
   * after super.onCreate on older releases.
   */
  private val mIsPreLOLLIPOP = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP

  /**
   * This DrawerLayout becomes the content view. The lazy views below are first touched in
   * initContentView, which builds them into the hierarchy.
   */
  private val drawer: DrawerLayout by lazy {
    DrawerLayout(this)
  }

  private val root: ViewGroup by lazy {
    FrameLayout(this)
  }

  /**
   * Anchored to the bottom of the content frame. Its visibility survives recreation through
   * onSaveInstanceState, and onSkinChange reskins its Skinnable children.
   */
  private val flControllerContainer: ViewGroup by lazy {
    FrameLayout(this)
  }
  private val ivBackground: SkinCompatImageView by lazy {
    SkinCompatImageView(this)
  }
  private val rvDrawer: RecyclerView by lazy {
    RecyclerView(this)
  }

  /**
   * Stays null until initView finds the nav host, and callers use ?., so navigation requested
   * before then does nothing.
   */
  var navController: NavController? = null

  override fun getLayoutId(): Int {
    return layoutId
  }

  override fun getToolbarContainer(): ViewGroup? {
    return null
  }

  /**
   * A NavHostFragment already restored into the container is reused, so its back stack survives
   * recreation; otherwise a new host on main_navigation is created.
   */
  override fun initView() {
    if (getLayoutId() == 0) {
      var navHostFragment =
        supportFragmentManager.findFragmentById(R.id.nav_host_hide_fragment) as NavHostFragment?
      if (navHostFragment == null) {
        navHostFragment = NavHostFragment.create(R.navigation.main_navigation)
      }
      // commitNow runs the transaction synchronously, so the findFragmentById call further down
      // already sees the host and can read its NavController.
      supportFragmentManager
        .beginTransaction()
        .replace(R.id.nav_host_hide_fragment, navHostFragment)
        .setPrimaryNavigationFragment(navHostFragment)
        .commitNow()
    }

    // A zero install time skips this block. The day2_open event is logged at most once, and only
    // when the current time falls on the calendar day after the install day. The flag is set before
    // logging.
    val firstOpenTime = SharedPrefs.getLong2("app_install_time")
    if (firstOpenTime != 0L) {
      if (!SharedPrefs.getBoolean2(
          "has_firebase_retention_ana",
          false
        )
      ) {
        // Holds the install time moved forward one calendar day. For an install at 23:50 on day N,
        // any open during day N+1 matches, even only ten minutes later, while opens on day N or
        // day N+2 do not.
        val today = Calendar.getInstance()
        today.timeInMillis = firstOpenTime
        today.add(Calendar.DAY_OF_YEAR, 1)
        val toDayCalender = Calendar.getInstance()
        toDayCalender.timeInMillis = System.currentTimeMillis()
        if (DateUtil.isSameDay(today, toDayCalender)) {
          SharedPrefs.putBoolean2(
            "has_firebase_retention_ana",
            true
          )
          Analytics.logEvent(this, "day2_open", null)
        }
      }
    }


    // Read again after the commit. If no host is found, initView returns before the feedback
    // callbacks, navController and skin loading are set up.
    val navHostFragment2 =
      supportFragmentManager.findFragmentById(R.id.nav_host_hide_fragment) as NavHostFragment?
    if (navHostFragment2 == null) {
      return
    }
    // Passing true also reports fragments nested in child fragment managers, so a FeedbackFragment
    // hosted inside another fragment still gets its back handler.
    supportFragmentManager.registerFragmentLifecycleCallbacks(
      mFeedbackBackPressCallback,
      true
    )

    navController = navHostFragment2.navController
    // NavInterceptor only logs each fragment destination it is handed.
    navController!!.setFragmentNavigatorInterceptor(NavInterceptor())
    // The drawer can be swiped open only on home_dest. Every other destination locks it closed.
    navController!!.addOnDestinationChangedListener { controller, destination, args ->
      drawer.setDrawerLockMode(if (destination.id == R.id.home_dest) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    val nullControllerDestIds = ArrayList<Int>()
    nullControllerDestIds.add(R.id.home_dest)
    nullControllerDestIds.add(R.id.playListDetail)
    nullControllerDestIds.add(R.id.listDetail)
    nullControllerDestIds.add(R.id.searchFragment)
    nullControllerDestIds.add(R.id.mp3ConvertFragment)
    navController!!.addOnDestinationChangedListener { _, destination, _ ->
      destination.id
    }
    // Skin reconciliation waits until the first resume. A SQLiteException is logged rather than
    // thrown, so a database failure leaves the skins unchanged without crashing.
    lifecycleScope.launchWhenResumed {
      try {
        initSkinData()
      } catch (e: SQLiteException) {
        PLog.warn("MainActivity", "initSkinData error $e")
      }
    }
  }

  /**
   * The order in which items are added sets the row order: History, Favorites, Private, Language,
   * Rate, Share, Update.
   */
  override fun initEvent() {
    val language = DrawerAdapter.DrawerItem(
      R.drawable.ic_drawer_language,
      getString(R.string.language), 0, null
    )
    val rate = DrawerAdapter.DrawerItem(
      R.drawable.ic_drawer_rate,
      getString(R.string.rate_us), 0, null
    )
    val share = DrawerAdapter.DrawerItem(
      R.drawable.ic_about_share,
      "Share us", 0, null
    )
    val watchHistory = DrawerAdapter.DrawerItem(
      R.drawable.watch_history,
      getString(R.string.history), 0, null
    )
    val update = DrawerAdapter.DrawerItem(
      R.drawable.ic_about_update,
      getString(R.string.check_for_update), 0, null
    )
    val favorites = DrawerAdapter.DrawerItem(
      R.drawable.video_ic_movie_collection,
      getString(R.string.favorite_videos), 0, null
    )
    val privateVideos = DrawerAdapter.DrawerItem(
      R.drawable.video_ic_playing_locked,
      getString(R.string.private_videos), 0, null
    )
    mDrawerItems.add(watchHistory)
    mDrawerItems.add(favorites)
    mDrawerItems.add(privateVideos)
    mDrawerItems.add(language)
    mDrawerItems.add(rate)
    mDrawerItems.add(share)
    mDrawerItems.add(update)
    // The adapter and the click handler share mDrawerItems, and the handler reads a row's text by
    // position from this list.
    mDrawerAdapter = DrawerAdapter(mDrawerItems)
    rvDrawer.setLayoutManager(LinearLayoutManager(this))
    rvDrawer.setAdapter(mDrawerAdapter)

    val headerView =
      LayoutInflater.from(this).inflate(R.layout.layout_drawer_head, rvDrawer, false)
    mDrawerAdapter.addHeaderView(headerView)
    headerView.findViewById<TextView>(R.id.version_name).text =
      IdUtil.versionName(IsOnApplication.instance)

    val logo = headerView.findViewById<View>(R.id.ivAboutLogo)
    // Tapping the logo turns dev mode on for good. Tapping the version text opens the debug page
    // only after that.
    logo.setThrottledClickListener(click = EnableDebugClickListener)
    val tvVersion = headerView.findViewById<View>(R.id.version_name)
    tvVersion.setOnClickListener {
      if (DebugConfig.isDevMode()) {
        navController?.navigate(R.id.action_debug_page)
        toggleDrawer()
      }
    }

    // Rows are told apart by their text, not their position, so two items with the same text would
    // both run the first matching branch.
    mDrawerAdapter.setOnItemClickListener { adapter, view, position ->
      val title = mDrawerItems[position].text
      when (title) {
        language.text -> {
          LanguageSelectorDialog(this).show()
        }

        rate.text -> {
          val from = ""
          RateGuideDialog(this, from, null).show()
        }

        share.text -> {
          // The body is share_app_text filled with the app name, followed by
          // AppConstants.shareUrl().
          ShareUtil.shareText(
            IsOnApplication.instance,
            resources.getString(R.string.share_play_it),
            java.lang.String.format(
              resources.getString(R.string.share_app_text),
              resources.getString(R.string.app_name)
            ) + AppConstants.shareUrl(),
            null
          )
        }

        watchHistory.text -> {
          // With no controller found, no navigation happens, but toggleDrawer after the when still
          // closes the drawer.
          val navController = findNavController()
          if (navController != null) {
            val viewMode: Int = ViewModePrefs.INSTANCE.viewMode
            val downloadTitle = getString(R.string.history)
            navigateSafely(
              navController,
              R.id.action_video_list_fragment,
              CommonVideoListFragment.buildArguments(
                viewMode,
                downloadTitle,
                2
              )
            )
          }
        }

        // The favourites playlist (source 3) and the private files (source 8), as History opens source 2.
        favorites.text, privateVideos.text -> {
          val navController = findNavController()
          if (navController != null) {
            val favorite = title == favorites.text
            navigateSafely(
              navController,
              R.id.action_video_list_fragment,
              CommonVideoListFragment.buildArguments(
                ViewModePrefs.INSTANCE.viewMode,
                title,
                if (favorite) 3 else 8,
                playlistId = if (favorite) "collection_palylist_id" else null
              )
            )
          }
        }

        else -> {
          if (title == update.text) {
            // The check is asynchronous. The drawer is closed only when needsUpdate leads to the
            // update dialog, not when an update starts or the toast is shown.
            AppUpdater.instance.checkForUpdate { hasNewVersion ->
              if (hasNewVersion) {
                AppUpdater.instance.startUpdate(this)
              } else {
                if (AppUpdater.needsUpdate(this)) {
                  AppUpdater.showUpdateDialogIfNeeded(this)
                  toggleDrawer()
                } else {
                  ToastUtils.showResText(R.string.version_installed)
                }
              }
            }
          }
          // the update item and unknown items leave the drawer as it is
          return@setOnItemClickListener
        }
      }
      // A row can only be clicked while the drawer is open, so this toggle closes it.
      toggleDrawer()

    }
  }

  /**
   * skinList is a snapshot taken before any insert, so the checks below never see rows inserted
   * during this call. On an empty table, hasCustomSkin stays false and SkinManager.customSkin is
   * inserted as well.
   */
  suspend fun initSkinData() {

    val skinDao = AppDatabaseHolder.getInstance().skinDao

    val skinList = skinDao.getAll()
    if (skinList.isEmpty()) {
      skinDao.insertAll(SkinManager.defaultSkins)
    }
    // built-in skins are stored again when the light skin has no preview color
    val whiteLight = skinList.firstOrNull { it.realName == "white_light" }
    if (FormatUtils.isEmpty(whiteLight?.previewStartColor)) {
      skinDao.insertAll(SkinManager.defaultSkins)
    }
    var hasCustomSkin = false
    for (skin in skinList) {
      // Local rows whose realName matches a built-in skin are deleted, so the built-in definition
      // takes precedence over a local copy.
      if (skin.local && skin.realName in SkinManager.defaultSkins.map { it.realName }) {
        skinDao.delete(skin)
      }
      if (SkinFiles.isCustomSkin(skin)) {
        hasCustomSkin = true
      }
    }
    if (!hasCustomSkin) {
      val skin = SkinManager.customSkin
      skinDao.insert(skin)
    }
    // Skins from the app_ui/skin config section are inserted last. A missing or empty list returns
    // before any insert.
    val config = ConfigManager.INSTANCE.getSection("app_ui", "skin")
    val listType = object : TypeToken<List<Skin?>?>() {}.type
    val skins = config.getObject("skins", listType, ArrayList<Skin>())
    if (skins == null || skins.isEmpty()) {
      return
    }

    skinDao.insertAll(skins)
  }

  /**
   * The addView order sets the drawing order inside root: background at the bottom, then the nav
   * host container, then the controller container on top.
   */
  override fun initContentView() {
    root.clipChildren = false
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // Force dark is turned off on Android 10 and newer, so the system never recolors these
      // views, whatever skin is active.
      root.isForceDarkAllowed = false
    }
    ivBackground.id = R.id.ivBackground
    ivBackground.setImageDrawable(ColorUtils.getDrawable(this, R.drawable.img_page_background))
    ivBackground.scaleType = ImageView.ScaleType.CENTER_CROP
    ivBackground.layoutParams = ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT
    )
    root.addView(ivBackground)
    val nav = FrameLayout(this)
    // initView's fragment transaction targets this id, so this container must already be in the
    // content view when that transaction commits.
    nav.id = R.id.nav_host_hide_fragment
    nav.layoutParams = ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT
    )
    root.addView(nav)
    // Moves the controller container up 56dp from the bottom edge.
    flControllerContainer.translationY = DensityUtils.dpToPxF(-56f)
    flControllerContainer.clipChildren = false
    val layoutParams = FrameLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
    )
    layoutParams.gravity = Gravity.BOTTOM
    flControllerContainer.layoutParams = layoutParams
    root.addView(flControllerContainer)
    drawer.addView(
      root,
      DrawerLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
      )
    )
    val drawerContainer = FrameLayout(this)
    rvDrawer.overScrollMode = View.OVER_SCROLL_NEVER
    // The last rows scroll up above the privacy link, which lies over the drawer's bottom.
    rvDrawer.setPadding(0, 0, 0, DensityUtils.dpToPx(56))
    drawerContainer.setBackgroundColor(Color.WHITE)
    drawerContainer.addView(rvDrawer)
    val privacyPolicyView = TextView(this)
    privacyPolicyView.text = getString(R.string.private_policy)
    privacyPolicyView.setTextColor(resources.getColor(R.color.gray_light))
    privacyPolicyView.textSize = 12f
    val layoutParams2 = FrameLayout.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
    )
    layoutParams2.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
    layoutParams2.bottomMargin = DensityUtils.dpToPx(10)
    drawerContainer.addView(privacyPolicyView, layoutParams2)
    privacyPolicyView.setOnClickListener {
      try {
        val viewIntent = Intent(
          "android.intent.action.VIEW",
          Uri.parse("https://player.example/2021/12/privacy-policy.html")
        )
        OpenAdManager.skipShowOpenAdByJumpIfNeed(viewIntent)
        // This calls the superclass method directly, which bypasses this class's
        // startActivityForResult override. That is why the open-ad skip hook runs explicitly above
        // and why this local catch turns a failed launch into the toast.
        super.startActivityForResult(viewIntent, -1, null)
      } catch (ignore: Exception) {
        ToastUtils.showText("No browser")
      }
    }
    // Gravity.START marks this child as the drawer panel. It matches the START gravity used by
    // isDrawerOpen, toggleDrawer and onStop.
    drawer.addView(
      drawerContainer,
      DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
        this.gravity = Gravity.START
      }
    )
    setContentView(drawer)
  }

  /**
   * On Lollipop and newer, the layouts start inflating before the content view is set.
   */
  override fun onPreSetContentView() {
    if (!mIsPreLOLLIPOP) {
      preloadLayout()
    }
  }

  /**
   * Dark skins get a black navigation bar with the light-bar flag cleared; light skins get a white
   * bar with it set (API 26+), so the bar icons contrast with the bar color.
   */
  private fun initNavigationBarColorIfNeed() {
    val isDarkMode: Boolean = SkinManager.isDarkMode()
    val currentApiVersion = Build.VERSION.SDK_INT
    if (isDarkMode) {
      if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
        window.navigationBarColor = Color.BLACK
        if (currentApiVersion >= Build.VERSION_CODES.O) {
          val systemUiFlags: Int = window.decorView.systemUiVisibility
          window.decorView.systemUiVisibility = systemUiFlags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        }
      }
    } else if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
      window.navigationBarColor = Color.WHITE
      if (currentApiVersion >= Build.VERSION_CODES.O) {
        val systemUiVisibility: Int = window.decorView.systemUiVisibility
        window.decorView.systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
      }
    }
  }

  private fun preloadLayout() {
    val coreCount = InterceptorChain.getCpuCount()
    // Preload count is min(cores + 2, 5): 2 cores give 4 and 8 cores give 5.
    val preloadLayouts = (coreCount + 2).coerceAtMost(5)
    AsyncInflaterHelper.setPreloadCount(preloadLayouts)

    // Each layout is keyed by its fragment's simple class name, presumably so that fragment can
    // pick up the pre-inflated view.
    AsyncInflaterHelper.inflateAsync(
      this, MainFragment::class.java.simpleName, R.layout.fragment_main
    )
    AsyncInflaterHelper.inflateAsync(
      this, VideoHomeFragment::class.java.simpleName, R.layout.fragment_video_home
    )
    AsyncInflaterHelper.inflateAsync(
      this, VideoListFragment::class.java.simpleName, R.layout.fragment_video_list
    )
    AsyncInflaterHelper.inflateAsync(
      this, PlayerFragment::class.java.simpleName,
      R.layout.fragment_player
    )
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    PLog.debug("MainActivity", "onNewIntent")
    // if not launched by ACTION_MAIN with CATEGORY_LAUNCHER, this is a deep link jump
    if (!(intent != null
          && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
          && Intent.ACTION_MAIN == intent.action
          && intent.data == null)
    ) {
      // A player launch wins over deep-link handling. The deep link is parsed only when no player
      // was opened.
      val pulledUpVideoPlayer = intent != null && pullUpVideoPlayerIfNeed(intent)
      // handle deeplink data
      if (intent != null && !pulledUpVideoPlayer) {
        // ViewModelProvider returns the same SplashViewModel already held in this activity's
        // store, not a new one.
        vm = ViewModelProvider(
          this,
          VMFactory(this)
        )[SplashViewModel::class.java]
        val deepLinkInfo = vm.parseIntent(intent)
        if (deepLinkInfo != null) {
          // The deep link is handled only once the activity is resumed, so its navigation runs in
          // the foreground.
          lifecycleScope.launchWhenResumed {
            handleDeepLinkIfNeed(deepLinkInfo)
          }
        }
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    StartupHelper.show()
    // vm is set here as well as in onNewIntent, because both paths read it.
    vm = ViewModelProvider(
      this,
      VMFactory(this)
    )[SplashViewModel::class.java]
    AppStartLogger.logTimeMark("MainActivity onCreate start")
    PLog.debug(
      "MainActivity",
      "onCreate (savedInstanceState == null)  is "
          + (savedInstanceState == null)
    )
    // The theme is set before super.onCreate so the window and the views the base class builds use
    // it.
    initTheme()
    super.onCreate(savedInstanceState)
    initNavigationBarColorIfNeed()
    if (mIsPreLOLLIPOP) {
      preloadLayout()
    }
    val castController: CastController = CastControllerProvider.getController(this)
    castController.init(applicationContext)
    initAd()
    AppStartLogger.logTimeMark("MainActivity onCreate end")
    // Uses the activity's own launch intent. pullUpVideoPlayerIfNeed removes or resets the extras
    // it handles, so the same intent is not acted on twice.
    pullUpVideoPlayerIfNeed(intent)
    lifecycleScope.launchWhenResumed {
      // loadAd runs only when isNotDeepLinkPullUp holds.
      if (OpenAdManager.isNotDeepLinkPullUp()) {
        loadAd()
      }
    }
    ReflectionUtil.setClassLoader(IsOnApplication.instance.classLoader)
    // The EAC3 readiness check runs on the Default dispatcher, off the main thread. The dolby
    // codec flag is only ever set to true here, never cleared.
    lifecycleScope.launch(Dispatchers.Default) {
        if (Eac3SupportUtils.instance.isEac3Ready) {
            CodecPolicy.dolbyCodecsAllowed = true
        }
    }
  }

  /**
   * @return true if the player was opened: for a download task, for the audio-mode player, or for
   * the player params the intent carried
   */
  private fun pullUpVideoPlayerIfNeed(intent: Intent): Boolean {
    if (getBooleanExtraSafe(intent, "go_video_player", false)) {
      // A go_video_player intent must carry task_key; without it the !! throws.
      val taskKey: String = intent.getStringExtra("task_key")!!
      gotoVideoPlayer(taskKey)
      return true
    } else if (getBooleanExtraSafe(
        intent,
        "recreate_audio_mode_video_player",
        false
      )
    ) {
      recreateAudioModeVideoPlayer(intent)
      return true
    }
    val params = getSerializableExtraSafe(
      intent,
      "player_params"
    ) as PlayerParams?

    if (params != null) {
      PlayerNavigationHelper.getInstance().handleConnectedCast(this, params, "")
      // The extra is removed so that the same intent object is not handled twice, because onCreate
      // passes the activity's own intent.
      intent.removeExtra("player_params")
      return true
    }
    return false
  }

  /**
   * Plays the whole download list starting at the matching task. With tasks [a, b, c] and key b,
   * playback starts at index 1. A key with no match opens nothing and leaves the extra untouched.
   */
  private fun gotoVideoPlayer(targetTaskKey: String) {
    PLog.debug(HomeActivity::class.java.simpleName, "gotoVideoPlayer")
    val downloadTasks: List<TaskInfo> = DownloadManager.instance.allTasks
    var taskIndex = 0
    for (info in downloadTasks) {
      if (info.taskKey == targetTaskKey) {
        PlayerHelper.playDownloadTasks(this, downloadTasks, taskIndex, null, "")
        // Writes to the activity's current intent, so a later pass over that intent no longer
        // takes the go_video_player branch.
        intent.putExtra("go_video_player", false)
        break
      }
      taskIndex++
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(event: String) {
    if ("player_float_back" == event) {
      if (ForegroundTracker.getInstance().isForeground && findNavChildFragment(
          this, PlayerFragment::class.java
        ) != null
      ) {
        finish()
      }
    }
  }

  override fun useEventBus(): Boolean {
    return true
  }

  /**
   * from and session_tag may be null. They are passed to the builder as they are.
   */
  private fun recreateAudioModeVideoPlayer(intent: Intent) {
    PLog.debug(HomeActivity::class.java.simpleName, "recreateAudioModeVideoPlayer")
    val from = intent.getStringExtra("from")
    val tag = intent.getStringExtra("session_tag")

    PlayerNavigationHelper.getInstance()
      .setPlayerUiParams(
        PlayerParams.Builder()
          .setShowCollectionButton(true)
          .setFrom(from)
          .setTagText(tag)
          .build()
      )
    val destination = navController?.currentDestination
    // Navigates only when the current destination is a fragment other than PlayerFragment, so an
    // open player is not stacked twice. A non-fragment destination or a null controller skips
    // navigation.
    if (destination is FragmentNavigator.Destination
      && destination.className != PlayerFragment::class.java.name
    ) {
      navController?.navigate(R.id.action_player)
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // Saves the controller container's visibility. On restore, VISIBLE is the default when the key
    // is absent.
    outState.putInt(
      "audio_controller_visibility",
      flControllerContainer.visibility
    )
    super.onSaveInstanceState(outState)
  }

  override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    super.onRestoreInstanceState(savedInstanceState)
    flControllerContainer.visibility = savedInstanceState.getInt(
      "audio_controller_visibility",
      View.VISIBLE
    )
  }

  /**
   * Dismisses the sleep dialog that showDialog raised in onStop. Any Throwable from dismissing is
   * swallowed.
   */
  override fun onResume() {
    super.onResume()
    try {
      if (sleepDialog.isShowing) {
        sleepDialog.dismiss()
      }
    } catch (ignorer: Throwable) {

    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Forwards every result to AppUpdater so it can handle its own request codes.
    AppUpdater.instance.onActivityResult(requestCode, resultCode, data)
  }

  override fun onTitleRightViewClick(view: View?, position: Int) {
    TitleBarHelper.onRightViewClick(this, view, position)
  }

  /**
   * Removes the extra after handling it, so the same intent cannot trigger the deep link twice.
   * Returns false when the intent carries no DeepLinkInfo.
   */
  fun handleDeepLinkIfNeed(intent: Intent): Boolean {
    val deepLinkInfo = getSerializableExtraSafe(intent, "deeplink_info") as DeepLinkInfo?
    if (deepLinkInfo != null) {
      handleDeepLink(deepLinkInfo)
      intent.removeExtra("deeplink_info")
      return true
    }
    return false
  }

  private fun handleDeepLink(deepLinkInfo: DeepLinkInfo) {
    DeepLinkHelper.instance.handleDeepLink(this, deepLinkInfo, null)
  }

  /**
   * Unregisters the feedback callbacks registered in initView, then releases this activity's
   * entries in AsyncInflaterHelper and cancels its pending inflations.
   */
  override fun onDestroy() {
    super.onDestroy()
    supportFragmentManager.unregisterFragmentLifecycleCallbacks(mFeedbackBackPressCallback)
    AsyncInflaterHelper.release(this)
    AsyncInflaterHelper.cancelAll()
  }

  override fun onClick(v: View?) {}
  fun isDrawerOpen(): Boolean {
    return drawer.isDrawerOpen(Gravity.START)
  }

  /**
   * Opens or closes the START drawer depending on its current state.
   */
  fun toggleDrawer() {
    if (drawer.isDrawerOpen(Gravity.START)) {
      drawer.closeDrawer(Gravity.START)
    } else {
      drawer.openDrawer(Gravity.START)
    }
  }

  private fun initAd() {
    // AdTask.init is posted with a 1500 ms delay, and only when AdTask is not ready yet.
    if (!AdTask.INSTANCE.isReady) {
      DelayedExecutor.postDelayed(
        0,
        { AdTask.INSTANCE.init() },
        1500L
      )
    }
  }

  fun loadAd() {
  }

  /**
   * Activity.startActivity is routed through startActivityForResult, so most launches from this
   * activity pass the open-ad skip hook. A failed launch is logged instead of thrown.
   */
  override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
    OpenAdManager.skipShowOpenAdByJumpIfNeed(intent)
    try {
      super.startActivityForResult(intent, requestCode, options)
    } catch (e: Exception) {
      PLog.warnThrowable("MainActivity", e.message, e)
    }
  }

  override fun onStop() {
    super.onStop()
    // Closes the drawer without animation, so it is already shut when the user returns.
    drawer.closeDrawer(Gravity.START, false)
    showDialog()
  }

  private fun showDialog() {
    val result = runCatching {
      // A detached root has a null windowToken and throws here. runCatching turns that, like any
      // other failure while showing the dialog, into a verbose log line.
      if (root.windowToken.isBinderAlive && !sleepDialog.isShowing) {
        sleepDialog.show()
      }
    }
    val error = result.exceptionOrNull()
    if (error != null) {
      PLog.verbose("MainActivity", "show stop frame dialog fail", error)
    }
  }

  fun hideSplash() {
    // Pops the splash only if it is still the current destination once the activity resumes, so
    // any other screen stays put.
    lifecycleScope.launchWhenResumed {
      val destination = navController?.currentDestination
      if (destination?.id == R.id.adSplashFragment) {
        navController?.popBackStack()
      }
    }
  }

  /**
   * With backNeeded, the splash is popped after 1200 ms, but only if it is still on top then.
   * Otherwise it stays until hideSplash or other navigation removes it.
   */
  fun showSplash(backNeeded: Boolean = true) {
    navController?.navigate(R.id.adSplashFragment)
    if (backNeeded) {
      lifecycleScope.launch(Dispatchers.Main) {
        delay(1200)
        val destination = navController?.currentDestination
        if (destination?.id == R.id.adSplashFragment) {
          navController?.popBackStack()
        }
      }
    }
  }

  fun performStartVideoPlayer(
    anchorView: ImageView,
    model: Any,
    animEndCallback: () -> Unit
  ) {
    animEndCallback()
  }


  /**
   * Dark mode uses AppTheme. Light mode uses AppTheme_Light and also sets a white window
   * background.
   */
  fun initTheme() {
    if (SkinManager.isDarkMode()) {
      setTheme(R.style.AppTheme)
    } else {
      setTheme(R.style.AppTheme_Light)
      window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }
  }

  /**
   * Reloads the background drawable, re-applies the theme and navigation bar colors, and calls
   * applySkin on every direct Skinnable child of the controller container.
   */
  override fun onSkinChange() {
    super.onSkinChange()
    ivBackground.setImageDrawable(ColorUtils.getDrawable(this, R.drawable.img_page_background))
    initTheme()
    initNavigationBarColorIfNeed()
    val childCount = flControllerContainer.childCount
    if (childCount > 0) {
      for (i in 0 until childCount) {
        val view = flControllerContainer.getChildAt(i)
        if (view is Skinnable) {
          val skinnable = view as Skinnable
          skinnable.applySkin()
        }
      }
    }
  }

  /**
   * A one-way switch: it turns dev mode on and never turns it off.
   */
  object EnableDebugClickListener : (View) -> Unit {
    override fun invoke(p1: View) {
      if (!DebugConfig.isDevMode()) {
        DebugConfig.setDevMode(true)
      }
    }

  }

  /**
   * Gives each FeedbackFragment a back callback that navigates up in its own nav graph. The
   * callback is bound to the fragment's lifecycle, so it is removed when that fragment is
   * destroyed.
   */
  class FeedbackLifecycleCallbacks : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
      if (f is FeedbackFragment) {
        f.requireActivity().onBackPressedDispatcher.addCallback(f, object :
          OnBackPressedCallback(true) {
          override fun handleOnBackPressed() {
            f.findNavController().navigateUp()
          }
        })
      }
    }
  }

  /**
   * Logs the destination class of each fragment navigation. It always returns false.
   */
  class NavInterceptor : FragmentNavigatorInterceptor {
    override fun intercept(
      destination: FragmentNavigator.Destination,
      args: Bundle?,
      navOptions: NavOptions?,
      extras: Navigator.Extras?
    ): Boolean {
      PLog.verbose("MainActivity", "FragmentNavigatorInterceptor intercept:${destination.className}")
      return false
    }
  }

  companion object {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets non-activity contexts start the activity. handleDeepLinkIfNeed
     * reads and then removes the deeplink_info extra.
     */
    @JvmStatic
    fun generateIntentForDeepLink(context: Context, deepLinkInfo: DeepLinkInfo): Intent {
      return Intent(context, HomeActivity::class.java).apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
        putExtra("deeplink_info", deepLinkInfo)
      }
    }

    @JvmStatic
    fun startByDeepLink(context: Context, deepLinkInfo: DeepLinkInfo) {
      context.startActivity(generateIntentForDeepLink(context, deepLinkInfo))
    }

    /**
     * pullUpVideoPlayerIfNeed reads the player_params extra, hands it to PlayerNavigationHelper,
     * and then removes it from the intent.
     */
    @JvmStatic
    fun startVideoPlayer(context: Context, params: PlayerParams) {
      val intent = Intent(context, HomeActivity::class.java).apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
        putExtra("handle_back_press", false)
        putExtra("player_params", params)
      }
      context.startActivity(intent)
    }
  }
}
