/*
 * Wraps a video player presenter in a FrameLayout and ties it to the host activity's window.
 * startPlayback picks a presenter key, records the window's orientation, system UI, cutout mode,
 * brightness and navigation flag, starts the presenter and registers a volume broadcast receiver.
 * releaseFullScreen and restoreWindowFlags later write those recorded values back. Presenter
 * callbacks arrive through PlayerViewHost and are mostly forwarded to the InterceptorChain
 * callback, while key events reach dispatchKeyEvent through a window-level interceptor. The
 * recorded values, the parameters and the presenter key survive recreation through the nested
 * SavedState parcel.
 */
package com.raldebex.pl.ui.publish

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.customview.view.AbsSavedState
import analytics.EventTracker
import callback.InterceptorChain
import com.raldebex.app.R
import com.raldebex.pl.ui.FloatPlayer
import app.audioplayer.UiExtKt.findActivity
import app.log.PLog
import player2.FullscreenController
import player2.PlayerParams
import player2.SwitchListState
import app.decoder.PlayerViewHost
import app.decoder.VideoPlayerPresenter
import service.ServiceLocator
import app.media.utils.BrightnessHelper
import app.media.utils.FeatureFlags
import app.media.utils.VolumeUtils
import app.media.utils.WindowKeyInterceptor
import java.util.UUID

class PlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
  FrameLayout(context, attrs, defStyleAttr),
    PlayerViewHost {

  /**
   * Params currently shown; onRestoreInstanceState starts playback itself only while this is still
   * null.
   */
  var data: PlayerParams? = null
    set(it) {
      field = it
      it?.apply{
        // Moves any switch list off the params into the shared SwitchListState feed list and nulls
        // it on the params, so later readers of these params, including the saved-state parcel,
        // see null there.
        if (switchList !=null ){
          SwitchListState.companion.getInstance().feedList = switchList
          switchList = null
        }
      }

    }

  /**
   * Receives most presenter events forwarded by this view; while null they are dropped.
   */
  var callback: InterceptorChain? = null
  private lateinit var mKeyEventInterceptHelper: WindowKeyInterceptor
  private var player: VideoPlayerPresenter? = null
  /**
   * Key passed to VideoPlayerPresenter.getOrCreate; written by startPlayback and replaced by the
   * saved mTag on restore.
   */
  private var tag: String? = null
  private var volumeChangeReceiver: VolumeChangeReceiver? = null
  /**
   * Set to 1 in startPlayback, 2 in exitFullScreenMode, 3 in suspendPlayer, 4 in
   * releaseFullScreen, 5 in onBackPressed and 6 in stopPlayer; only suspendPlayer reads it.
   */
  private var playState: Int = 0
  private var originalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
  private var originalSystemUiVisibility: Int = 0
  private var originalBrightness: Float = 1f
  private var originalLayoutInDisplayCutoutMode: Int = 0
  /**
   * True when the activity already had translucent navigation, so restoreWindowFlags leaves that
   * flag in place.
   */
  private var translucentNavigation: Boolean = false
  private val volumeChangedAction: String = "android.media.VOLUME_CHANGED_ACTION"
  private val volumeStreamTypeExtra: String = "android.media.EXTRA_VOLUME_STREAM_TYPE"

  init {
    // Without this the framework skips this view's onSaveInstanceState and onRestoreInstanceState;
    // it also needs a view id.
    isSaveEnabled = true
    val contentView = LayoutInflater.from(context).inflate(R.layout.view_player, this, false)
    addView(contentView)
  }


  private fun reportSwitchOutside() {
    EventTracker.event("play_action").put("type", "video").put("act", "switch_outside").report(5)
  }

  override fun onPlayerPrepared() { }

  private fun reportSwitchBack() {
    EventTracker.event("play_action").put("type", "video").put("act", "switch_back ").report(5)
  }

  /**
   * Every bit of flag must be set; a multi-bit mask with only one bit present returns false.
   */
  private fun hasWindowFlag(activity: Activity, flag: Int): Boolean {
    return activity.window.attributes.flags.and(flag) == flag
  }


  override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
    if (event != null && event.action == KeyEvent.ACTION_DOWN) {
      // Volume keys change the system volume through the player
      val i = when (event.keyCode) {
        // Target level is one step from the current volume: at level 5, up gives 6 and down gives
        // 4.
        KeyEvent.KEYCODE_VOLUME_UP -> VolumeUtils.currentVolume + 1
        KeyEvent.KEYCODE_VOLUME_DOWN -> VolumeUtils.currentVolume - 1
        else -> -1
      }
      // -1 also means "not a volume key", so volume down at level 0 yields -1 and falls through to
      // super.dispatchKeyEvent.
      if (i != -1) {
        player?.setVolume(i)
        // The key counts as handled unless VolumeUtils flags the new level as unsafe for headsets;
        // then false lets normal dispatch continue.
        return !VolumeUtils.isHeadsetVolumeUnsafe(i)
      }
    }
    return super.dispatchKeyEvent(event)
  }

  override fun getPlayerViewContainer(): FrameLayout = this

  override fun onEnterFloat() {
    super.onEnterFloat()
  }

  override fun onPlayerSwitch() {
    super.onPlayerSwitch()
  }

  override fun onCastBackEvent() {
    callback?.onCastBackEvent()
  }

  override fun onMediaInfoBufferingStart() {
    callback?.onMediaInfoBufferingStart()
  }

  override fun onMediaInfoBufferingEnd() {
    callback?.onMediaInfoBufferingEnd()
  }

  /**
   * Non-fullscreen backs are always forwarded; a fullscreen back is forwarded only when
   * FullscreenController reports fullscreen inactive, otherwise it is swallowed.
   */
  override fun onBackEvent(isFullScreen: Boolean) {
    if (!isFullScreen || !ServiceLocator.get(FullscreenController::class.java).isFullscreen) {
      callback?.onBackEvent(isFullScreen)
    }
  }
  override fun onPlayerError() {
    callback?.onPlayerError()
  }

  override fun onPlayerComplete() {
    callback?.onPlayerComplete()
  }

  override fun onPlayerPause() {
    callback?.onPlayerPause()
    // The screen-on flag follows playback: cleared on pause, set on start. Both require the
    // context to resolve to an Activity, or the !! throws.
    findActivity(context)!!.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
  }

  override fun onPlayerStart() {
    callback?.onPlayerStart()
    findActivity(context)!!.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
  }

  /**
   * Turning FeatureFlags on keeps a later exitFullScreenMode from reporting switch_outside. When
   * the presenter returns false the press becomes a fullscreen back event; with no presenter
   * nothing further happens.
   */
  fun onBackPressed() {
    playState = 5
    FeatureFlags.setEnabled(true)
    if (player?.onBackPressed() == false) {
      onBackEvent(true)
    }
  }

  /**
   * Routes the activity window's key events into dispatchKeyEvent so volume keys go through the
   * player; nothing is installed when no activity window is found.
   */
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    findActivity(context)?.window?.let {
      mKeyEventInterceptHelper = WindowKeyInterceptor(it) {
        dispatchKeyEvent(it)
      }
      mKeyEventInterceptHelper.attach()
    }
  }


  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Relies on onAttachedToWindow having assigned the lateinit interceptor. Nulling the receiver
    // lets startPlayback register a fresh one later.
    mKeyEventInterceptHelper.detach()
    if (volumeChangeReceiver != null) {
      context.unregisterReceiver(volumeChangeReceiver)
      volumeChangeReceiver = null
    }
  }

  /**
   * Does nothing without params. saveWindowState runs first so original window values are captured
   * before anything alters them.
   */
  fun startPlayback() {
    val data = data ?: return
    saveWindowState()
    val isFloatPlay = data.isFloatPlay()
    val isShowCollectionButton = data.isShowCollectionButton
    // Floating play, the collection button or a showing FloatPlayer reuse the params' tag as the
    // presenter key; otherwise a random UUID gives a key no earlier call used.
    tag = if (isFloatPlay || isShowCollectionButton || FloatPlayer.isShowing()) {
      data.tag
    } else {
      UUID.randomUUID().toString()
    }
    player = VideoPlayerPresenter.getOrCreate(tag)

    EventTracker.event("play_action").put("act", "enter").put("from", data.from)
        .put("type", "video").report(5)
    // With the collection button the presenter is recreated for background play instead of being
    // initialised from the params.
    if (isShowCollectionButton) {
      player!!.onBackgroundPlayRecreate(context, this)
    } else {
      player!!.initPlayer(context, data, this)
    }
    // Assigning through the setter adopts the presenter's params and moves their switch list into
    // SwitchListState.
    this.data = player?.model?.playerParams
    // Registered only while none exists; onDetachedFromWindow and releaseFullScreen unregister and
    // null it.
    if (volumeChangeReceiver == null) {
      volumeChangeReceiver = VolumeChangeReceiver()
      context.registerReceiver(volumeChangeReceiver, IntentFilter(volumeChangedAction))
    }
    playState = 1
    EventTracker.event("page_view").put("page", "video_play").reportImmediately()
  }

  override fun setBrightness(brightness: Int) {
    findActivity(context)?.let {
      BrightnessHelper.setWindowBrightness(it.window, brightness)
    }
  }

  /**
   * Restores orientation and brightness here; system UI, cutout mode and flags are handled by
   * restoreWindowFlags. Removing all child views drops the inflated layout too.
   */
  fun releaseFullScreen(needStop: Boolean = false) {
    findActivity(context)!!.also {
      it.requestedOrientation = originalOrientation
      val lp = it.window.attributes
      lp.screenBrightness = originalBrightness
      it.window.attributes = lp
    }
    playState = 4
    player?.releaseFullScreen(false, needStop)
    if (volumeChangeReceiver != null) {
      context.unregisterReceiver(volumeChangeReceiver)
      volumeChangeReceiver = null
    }
    removeAllViews()
  }

  override fun onConfigurationChanged(newConfig: Configuration?) {
    super.onConfigurationChanged(newConfig)
    player?.onOrientationChanged(newConfig)
  }


  /**
   * True moves from video to audio: keeps the current index (0 without a presenter), pauses, stops
   * with time saved and releases fullscreen with stop. False returns to video, recreating an
   * audio-only presenter for background play or running a full startPlayback.
   */
  fun toggleFullScreen(fromAudioToVideo: Boolean) {
    if (fromAudioToVideo) {
      data?.videoListIndex = player?.currentIndex ?: 0
      resetPlayer()
      exitFullScreenMode(true)
      releaseFullScreen(true)
    } else {
      if (player?.isAudioOnly() == true) {
        saveWindowState()
        volumeChangeReceiver = VolumeChangeReceiver()
        context.registerReceiver(volumeChangeReceiver, IntentFilter(volumeChangedAction))

        player?.onBackgroundPlayRecreate(context, this)
      } else {
        startPlayback()
        setupWindowFlags()
        stopPlayer()
      }
    }
  }

  /**
   * Destroys the current presenter with reason "switch" and re-initialises it with the new params;
   * with no presenter only data changes.
   */
  fun playNewVideo(playerUiParams: PlayerParams) {
    PLog.verbose(TAG, "onNewVideo")
    player?.destroyPlayer("switch")
    data = playerUiParams
    player?.initPlayer(context, data!!, this)
  }

  fun resetPlayer() {
    player?.onPlayerPaused()
  }

  /**
   * Reports switch_back only when the previous state was 2, set by exitFullScreenMode, and the
   * flag reads disabled, before calling the presenter's onRestart.
   */
  fun suspendPlayer() {
    FeatureFlags.setEnabled(false)
    if (playState == 2 && !FeatureFlags.isEnabled())
      reportSwitchBack()
    playState = 3
    player?.onRestart(context, this)
  }

  fun stopPlayer() {
    FeatureFlags.setEnabled(false)
    player?.onResume()
    playState = 6
  }

  /**
   * Adds translucent navigation only when an activity exists and lacks it: with no activity the
   * let yields null, not false, so the branch is skipped.
   */
  fun setupWindowFlags() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
        findActivity(context)?.let { hasWindowFlag(it, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) } == false
    ) {
      findActivity(context)?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }
    val activity = findActivity(context)!!
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      val layoutParams = activity.window.attributes
      layoutParams.layoutInDisplayCutoutMode =
        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
      activity.window.attributes = layoutParams
    }
  }

  fun onHostStop() = exitFullScreenMode()

  /**
   * Reports switch_outside unless FeatureFlags is on, marks state 2, stops the presenter,
   * optionally saving its time, and restores the window.
   */
  private fun exitFullScreenMode(needSaveTime: Boolean = false) {
    if (!FeatureFlags.isEnabled())
      reportSwitchOutside()
    playState = 2
    player?.onStopPlayback(needSaveTime)
    restoreWindowFlags()
  }

  private fun restoreWindowFlags() {
    val activity = findActivity(context)!!
    activity.window.decorView.systemUiVisibility = originalSystemUiVisibility
    PLog.verbose(TAG, "OriginalSystemUiVisibility:" + originalSystemUiVisibility)
    val layoutParams = activity.window.attributes
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      layoutParams.layoutInDisplayCutoutMode = originalLayoutInDisplayCutoutMode
    }
    activity.window.attributes = layoutParams
    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    // Cleared only when saveWindowState found the flag absent, so an activity that had it keeps
    // it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
        !translucentNavigation
    ) {
      activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }
  }



  /**
   * Must run before any window change it would otherwise record as original. On P and later it
   * switches to short-edges cutout mode right after saving the old mode.
   */
  private fun saveWindowState() {
    val activity = findActivity(context)!!
    originalOrientation = activity.requestedOrientation
    originalSystemUiVisibility = activity.window.decorView.systemUiVisibility
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      originalLayoutInDisplayCutoutMode = activity.window.attributes.layoutInDisplayCutoutMode
      val layoutParams = activity.window.attributes
      layoutParams.layoutInDisplayCutoutMode =
        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
      activity.window.attributes = layoutParams
    }
    originalBrightness = activity.window.attributes.screenBrightness
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      translucentNavigation = findActivity(context)?.let { hasWindowFlag(it, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) } ==
          true
    }
  }

  override fun onSaveInstanceState(): Parcelable? {
    val superState = super.onSaveInstanceState()
    // Without a superclass state nothing of this view is saved.
    if (superState == null) {
      return null
    }
    val ss = SavedState(superState)
    ss.mOriginalOrientation = originalOrientation
    ss.mOriginalSystemUiVisibility = originalSystemUiVisibility
    ss.mOriginalBrightness = originalBrightness
    ss.mOriginalLayoutInDisplayCutoutMode = originalLayoutInDisplayCutoutMode
    ss.mPlayerUiParamsImpl = data
    // mTag is not assigned in this method; the presenter receives the same object.
    player?.saveState(ss)
    return ss
  }

  override fun onRestoreInstanceState(state: Parcelable?) {
    PLog.verbose(TAG, "onRestoreInstanceState")
    // Expects the SavedState built by onSaveInstanceState; any other Parcelable fails the cast.
    val savedState = state as SavedState
    originalOrientation = savedState.mOriginalOrientation
    originalSystemUiVisibility = savedState.mOriginalSystemUiVisibility
    originalBrightness = savedState.mOriginalBrightness
    originalLayoutInDisplayCutoutMode = savedState.mOriginalLayoutInDisplayCutoutMode
    savedState.mPlayerUiParamsImpl?.let {
      it.videoListIndex = savedState.mCurrentPlayingPosition
    }

    // On a fresh view after recreation, playback starts from the saved params, which also creates
    // the presenter that restoreState below needs.
    if (data == null) {
      data = savedState.mPlayerUiParamsImpl
      startPlayback()
    }
    // Overrides any tag startPlayback just chose.
    tag = savedState.mTag
    player?.restoreState(savedState)
    super.onRestoreInstanceState(savedState.superState)
  }

  /**
   * Parcelable snapshot of window values, params and playback fields kept across recreation.
   */
  class SavedState : AbsSavedState {

    var mOriginalOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    @JvmField var mCurrentOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    var mOriginalSystemUiVisibility: Int = 0
    var mOriginalBrightness: Float = 0f
    var mOriginalLayoutInDisplayCutoutMode: Int = 0
    @JvmField var mCurrentPlayingPosition: Int = 0
    var mPlayerUiParamsImpl: PlayerParams? = null
    @JvmField var mVideoToAudio = false
    @JvmField var mOrientationMode = 0
    var mTag: String? = null

    constructor(source: Parcel) : this(source, null)

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later value.
     */
    constructor(source: Parcel, loader: ClassLoader?) : super(source, loader) {
      mOriginalOrientation = source.readInt()
      mOriginalSystemUiVisibility = source.readInt()
      mOriginalBrightness = source.readFloat()
      mOriginalLayoutInDisplayCutoutMode = source.readInt()
      mCurrentPlayingPosition = source.readInt()
      mPlayerUiParamsImpl = source.readSerializable() as PlayerParams?
      mVideoToAudio = source.readByte().toInt() != 0
      mOrientationMode = source.readInt()
      mCurrentOrientation = source.readInt()
      mTag = source.readString()
    }

    constructor(superState: Parcelable) : super(superState)

    override fun writeToParcel(out: Parcel, flags: Int) {
      super.writeToParcel(out, flags)
      out.writeInt(mOriginalOrientation)
      out.writeInt(mOriginalSystemUiVisibility)
      out.writeFloat(mOriginalBrightness)
      out.writeInt(mOriginalLayoutInDisplayCutoutMode)
      out.writeInt(mCurrentPlayingPosition)
      // encryptIndex is nulled on the params object itself before serializing, so it never reaches
      // the parcel.
      mPlayerUiParamsImpl?.let {
        if (it.encryptIndex !=null){
          it.encryptIndex = null
        }
      }
      out.writeSerializable(mPlayerUiParamsImpl)
      out.writeByte((if (mVideoToAudio) 1 else 0).toByte())
      out.writeInt(mOrientationMode)
      out.writeInt(mCurrentOrientation)
      out.writeString(mTag)
    }

    companion object {

      /**
       * ClassLoaderCreator lets the framework pass a class loader; the one-argument form passes
       * null.
       */
      @JvmField val CREATOR: Parcelable.Creator<SavedState> =
          object : Parcelable.ClassLoaderCreator<SavedState> {
            override fun createFromParcel(source: Parcel, loader: ClassLoader): SavedState {
              return SavedState(source, loader)
            }

            override fun createFromParcel(source: Parcel): SavedState {
              return SavedState(source, null)
            }

            override fun newArray(size: Int): Array<SavedState?> {
              return arrayOfNulls(size)
            }
          }
    }
  }

  /**
   * Inner so onReceive can reach this view's player and action constants.
   */
  inner class VolumeChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      if (intent != null && context != null) {
        if (volumeChangedAction == intent.action) {
          val streamType = intent.getIntExtra(volumeStreamTypeExtra, -1)
          // Only the music stream matters; a missing stream extra gives -1 and is ignored.
          if (streamType == AudioManager.STREAM_MUSIC) {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Mute follows the music stream level: 0 turns mute on, 1 or more turns it off.
            val isMute = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0
            player?.setMuteOn(isMute)
          }
        }
      }
    }
  }

  companion object {

    private val TAG = PlayerView::class.java.simpleName
  }
}
