/*
 * Drives a floating-window video overlay that shows play/pause, close, full-screen and seek
 * buttons and renders subtitles. Button taps and gestures pass to a `ControllerCallback`. Playback
 * position, duration and state are read from a `PlayerHost`. Subtitle work goes through the static
 * `SubtitleController`, keyed by the presenter's `sessionTag`. A `SubtitleTranslateHelper` can
 * replace the shown entity with a translated one. An auto-hide timer fades the controls out after
 * idle time, and it is restarted on attach and on play/pause taps and cancelled on detach.
 */
package com.raldebex.pl.ui.floatwindow

import analytics.CollectUtils
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.raldebex.app.R
import com.raldebex.pl.ui.floatwindow.interfaces.BaseFloatControllerView
import app.media.controller.ControllerCallbackListener
import app.media.controller.PlayerHost
import app.audioplayer.DrawableFactory
import app.audioplayer.UiExtKt.isRtl
import executor.DelayedExecutor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.player4.PlayerListener
import app.player3.PlayerUIEntity
import app.decoder.VideoPlayerPresenter
import app.subtitle2.SubtitleController
import app.subtitle2.SubtitlePlayer
import subtitle.BaseSubtitleEntity
import subtitle.SubtitleCue2
import subtitle.SubtitleEntity
import subtitle2.SubtitleTranslateHelper
import app.util2.DensityUtils

@SuppressLint("ViewConstructor")
class FloatPlayerControllerView(context: Context, tag: String) : BaseFloatControllerView(context)
, PlayerListener,SubtitlePlayer{

    /**
     * Receives user actions from this view. While it is null, taps, double taps, seeks and close
     * or full-screen actions do nothing.
     */
    var controllerCallback: ControllerCallback? = null

    /**
     * Set by `setControllerListener` and cleared by `destroy`. While it is null, position and
     * duration read as 0, playback state as false, and `getCC` falls back to the translated entity
     * only.
     */
    private var mOnControllerListener:PlayerHost? = null;
    /**
     * Starts as true, so `refreshActiveStatus` keeps the play button hidden until
     * `setLoadingStatus(false)` is called.
     */
    private var mIsLoading: Boolean = true
    private var isActive = true
    /**
     * Posted with a delay by `postActiveRunnable`. It hides the controls when no interaction has
     * cancelled it first.
     */
    private val runnable = Runnable {
        setActive(false)
    }

    /**
     * Looked up by the constructor tag. Its `sessionTag` keys every `SubtitleController` call in
     * this class, so all of them address the same session.
     */
    var mPlayerPresenter = VideoPlayerPresenter.getOrCreate(tag)

    init {

        LayoutInflater.from(context).inflate(R.layout.layout_float_controller, this)

        // The half-dp black stroke border is only applied on API 16 and above. Older devices keep
        // the layout's own background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            findViewById<ConstraintLayout>(R.id.clRoot).background = DrawableFactory.instance.createStrokeDrawable(Color.TRANSPARENT, Color.BLACK, DensityUtils.dpToPx(context, 0.5f))
        }

        // In right-to-left locales the layout is mirrored. The seek arrows are also flipped 180°
        // around the vertical axis, so they point the opposite way.
        findViewById<ConstraintLayout>(R.id.clRoot).layoutDirection = if (isRtl(context)) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR

        val rotate = if (isRtl(context)) 180f else 0f
        findViewById<ImageView>(R.id.ivBackward).rotationY = rotate
        findViewById<ImageView>(R.id.ivForward).rotationY = rotate

        // The tap restarts the hide timer: it cancels any pending run first, so only one delayed
        // hide is queued at a time.
        findViewById<ImageView>(R.id.ivPlayOrPause).setOnClickListener {
            controllerCallback?.onPlayPauseClick()
            removeActiveRunnable()
            postActiveRunnable()
        }

    }

    /**
     * Created on first use rather than during construction. Its listener is attached once at
     * creation, so each translated subtitle reaches `onSubtitleEntityListener`.
     */
    private val subtitleTranslateHelper : SubtitleTranslateHelper by lazy {
        SubtitleTranslateHelper(context,tag).also {
            it.setListener(onSubtitleEntityListener)
        }
    }

    /**
     * Restarts subtitle rendering with the entity the translate helper reports. It uses the same
     * session, layout and offset path as `addTimedTextSource`.
     */
    inner class SubtitleEntityListener(
        private val context: Context
    ): SubtitleTranslateHelper.SubtitleListener {
        override fun onSubtitleChanged(subtitleEntity: SubtitleEntity) {
            val sessionId = mPlayerPresenter.sessionTag
            val subtitleLayout = this@FloatPlayerControllerView.findViewById<LinearLayout>(R.id.subtitleLayout)
            // The offset comes from the shared presenter instance, not `mPlayerPresenter`. It
            // falls back to 0 ms when there is none.
            val subtitleOffset = VideoPlayerPresenter.getInstance()?.subtitleOffset ?: 0L
            SubtitleController.start(
                sessionId,
                subtitleEntity,
                context,
                this@FloatPlayerControllerView,
                subtitleLayout,
                subtitleOffset
            )
            // Text size is re-scaled after every start so the new entity matches the current
            // window width.
            updateSubtitleTextsize()
        }
    }

    val onSubtitleEntityListener = SubtitleEntityListener(context)

    override fun getControllerId(): Int {
        return -1;
    }


    override fun setControllerListener(listener: PlayerHost?) {
        mOnControllerListener = listener;

    }

    /**
     * Logs a subtitle-shown event, registers the entity for translation, then starts rendering it
     * in `subtitleLayout` and rescales the text.
     */
    override fun addTimedTextSource(subtitleEntity: BaseSubtitleEntity?) {
        CollectUtils.clickAction("play_action")
            .putString("type", "video")
            .putString("from", "float_play")
            .putString("act", "show_sub").send(5)
        checkTranslateSubtitleEntity(subtitleEntity)
        val sessionId = mPlayerPresenter.sessionTag
        val context = context
        val subtitleLayout = findViewById<LinearLayout>(R.id.subtitleLayout)
        val subtitleOffset = VideoPlayerPresenter.getInstance()?.subtitleOffset?:0L
        SubtitleController.start(sessionId,subtitleEntity, context, this, subtitleLayout,subtitleOffset)
        updateSubtitleTextsize()
    }

    /**
     * Only the first non-null entity becomes pending. Later calls while one is pending do not
     * replace it or reload it, and a null entity is ignored.
     */
    private fun checkTranslateSubtitleEntity(subtitleEntity: BaseSubtitleEntity?) {
        val pendingEntity = subtitleTranslateHelper.pendingEntity
        if (subtitleEntity != null&&pendingEntity == null){
            subtitleTranslateHelper.setPendingEntity(subtitleEntity)
            subtitleTranslateHelper.loadLocalSubtitle(subtitleEntity)
        }
    }

    override fun isPreparedPause(): Boolean = false

    override fun isShowAbRepeat(): Boolean = false

    override fun shouldMeasureWhenOrientationChange(): Boolean = false

    /**
     * Stops rendering and dismisses any translation loading indicator, but keeps the host
     * listener, unlike `destroy`.
     */
    override fun destroySubtitle() {
        SubtitleController.stop()
        subtitleTranslateHelper.dismissLoading()
    }

    override fun onSeekTo(timeCur: Int, timeAll: Int) {
        // Cues shown before the seek no longer match the position.
        if (SubtitleController.hasSelectedSubtitle(mPlayerPresenter.sessionTag)) {
            findViewById<LinearLayout>(R.id.subtitleLayout).removeAllViews()
        }
    }

    override fun completeState() {

    }

    override fun destroy() {
        mOnControllerListener = null
        SubtitleController.stop()

        subtitleTranslateHelper.dismissLoading()
    }

    /**
     * A translated entity takes precedence over the host's subtitle. The host is only asked when
     * no translation exists.
     */
    override fun getCC(): BaseSubtitleEntity? {
        val translatedEntity = subtitleTranslateHelper.translatedEntity
        if(translatedEntity != null){
            return translatedEntity
        }
        return mOnControllerListener?.getCC()
    }

    /**
     * Bounds come from `left`/`top`/`right`/`bottom`, so they are in the button's parent
     * coordinates, not screen coordinates.
     */
    override fun getCloseTouchRect(): Rect {
        return getViewRect(findViewById(R.id.ivClose));
    }

    override fun getCurrPosition(): Long {
        return mOnControllerListener?.getCurrentPosition()?.toLong() ?: 0L
    }

    override fun getDuration(): Long {
        return mOnControllerListener?.getDuration()?.toLong() ?: 0L
    }

    override fun getFastBackwardRect(): Rect {
        return getViewRect(findViewById(R.id.ivBackward))
    }

    override fun getFastForwardRect(): Rect {
        return getViewRect(findViewById(R.id.ivForward))
    }

    override fun getFullScreenTouchRect(): Rect {
        return getViewRect(findViewById(R.id.ivFullScreen));
    }

    override fun getView(): View? {
        return null
    }

    /**
     * Runs `initSubtitle` on the main dispatcher. The same restore also runs from
     * `renderedFirstFrame`.
     */
    override fun initController() {
        MainScope().launch(Dispatchers.Main) {
            initSubtitle()

        }
    }

    override fun initState() {

    }

    /**
     * Restores a subtitle only when `SubtitleController` holds a non-empty path for this session.
     * It applies the offset saved in the current video's history, or 0 when there is no history.
     */
    fun initSubtitle(){
        val sessionId = mPlayerPresenter.sessionTag
        val subtitlePath = SubtitleController.getSubtitlePath(sessionId)
        if (!TextUtils.isEmpty(subtitlePath)){
            val presenter = mPlayerPresenter
            val offset = presenter.getCurrentVideo().getVideoInfo().getHistoryInfo()?.subbtitleOffset?:0L
            presenter.setSubtitle(subtitlePath,offset)
        }
    }

    override fun initView() {

    }

    override fun isActive(): Boolean {
        return isActive
    }

    override fun isInPlaybackState(): Boolean {
        return mOnControllerListener?.isInPlaybackState() ?: false;
    }

    /**
     * The hide timer starts when the view is attached, so the controls fade out if the user does
     * nothing.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        postActiveRunnable()
    }

    override fun onBitrate(bitrate: Long) {

    }

    override fun onBufferingUpdate(percentage : Int) {

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeActiveRunnable()
    }

    override fun onDisplay(DUIEntryString: String?, showDuration: Long, translator: String?) {

    }

    /**
     * While a resize drag is in progress, the controls are hidden and the subtitles are removed
     * from layout. Any other drag state makes the subtitles visible again.
     */
    override fun onDragSize(dragType: BaseFloatControllerView.DragState) {
        if (dragType == BaseFloatControllerView.DragState.DRAGING) {
            if (isActive()) setActive(false)
            if (findViewById<LinearLayout>(R.id.subtitleLayout).visibility == VISIBLE) {
                findViewById<LinearLayout>(R.id.subtitleLayout).visibility = GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.subtitleLayout).visibility = VISIBLE
        }
    }

    override fun onMediaInfoBufferingEnd() {
    }

    override fun onMediaInfoBufferingStart() {
    }

    /**
     * The subtitle text size depends on this view's width, so every resize recalculates it.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateSubtitleTextsize()
    }


    /**
     * Cues are drawn into `subtitleLayout` for this session. The list may be null and is passed
     * through unchanged.
     */
    override fun onSubtitleCues(list: MutableList<SubtitleCue2>?) {
        val sessionId = mPlayerPresenter.sessionTag
        val subtitleLayout = findViewById<LinearLayout>(R.id.subtitleLayout)
        SubtitleController.showSubtitle(sessionId, list,subtitleLayout,true)
    }

    override fun pauseState() {
        SubtitleController.pause()
    }

    override fun performCloseClick() {
        controllerCallback?.onCloseClick()
    }

    override fun performDoubleTap() =
            controllerCallback?.onDoubleTap() ?: Unit

    override fun performFastBackward() {
        controllerCallback?.onFastBackward()
    }

    override fun performFastForward() {
        controllerCallback?.onFastForward()
    }

    override fun performFullScreenClick() {
        controllerCallback?.onFullScreenClick()
    }

    override fun playErrorState() {

    }

    override fun playingState() {
        SubtitleController.release()
    }

    // Hides the controls after three seconds without interaction
    override fun postActiveRunnable() {
        // The delay is 3000 ms.
        DelayedExecutor.schedule(2,runnable,3000)
    }

    override fun prepareState() {

    }

    override fun preparedStatus() {

    }

    override fun removeActiveRunnable() {
        DelayedExecutor.cancel(runnable)
    }

    override fun renderedFirstFrame() {
        initSubtitle()
    }

    override fun replayState() {

    }

    override fun reset(flag: Boolean) {

    }

    /**
     * The flag changes at once, but the fade is posted to the view's message queue. `isActive()`
     * therefore reports the new value before the animation starts.
     */
    override fun setActive(active: Boolean) {

        isActive = active
        post {
            refreshActiveStatus()
        }
    }

    override fun setControllerCallback(listener: ControllerCallbackListener?) {

    }

    /**
     * While loading, the progress spinner replaces the play/pause button. Clearing the state swaps
     * them back.
     */
    fun setLoadingStatus(isLoading: Boolean) {
        mIsLoading = isLoading
        if (mIsLoading) {
            findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivPlayOrPause).visibility = GONE
        } else {
            findViewById<ImageView>(R.id.ivPlayOrPause).visibility = VISIBLE
            findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
        }
    }

    fun setPlayStatus(isPlaying: Boolean) {
        findViewById<ImageView>(R.id.ivPlayOrPause).setImageResource(if (isPlaying) R.drawable.video_ic_float_pause else R.drawable.video_ic_float_play)
    }

    fun setPlayStatusVisiable(isVisiable: Boolean) {
        findViewById<ImageView>(R.id.ivPlayOrPause).visibility = if (isVisiable) VISIBLE else GONE
    }

    override fun showVideoSwitchView(subtitle: PlayerUIEntity?, type: Int) {

    }

    override fun toggleActive() {
        setActive(!isActive())
    }

    /**
     * Builds a rectangle from the view's layout edges as they were at the last layout pass.
     */
    private fun getViewRect(view: View): Rect {
        return Rect(view.left, view.top, view.right, view.bottom)
    }

    /**
     * Every control fades over 300 ms. On show, the play button only becomes visible when not
     * loading, and `setListener(null)` removes the hide listener so it cannot later set the button
     * to `GONE`. On hide, the button is set to `GONE` only after its fade ends.
     */
    private fun refreshActiveStatus() {
        if (isActive()) {
            if (!mIsLoading) {
                findViewById<ImageView>(R.id.ivPlayOrPause).visibility = View.VISIBLE
            }

            findViewById<View>(R.id.bg).animate().alpha(1f).setDuration(300).start()

            findViewById<ImageView>(R.id.ivPlayOrPause).animate().alpha(1f).setDuration(300).setListener(null).start()
            findViewById<ImageView>(R.id.ivClose).animate().alpha(1f).setDuration(300).start()
            findViewById<ImageView>(R.id.ivFullScreen).animate().alpha(1f).setDuration(300).start()
            findViewById<ImageView>(R.id.ivBackward).animate().alpha(1f).setDuration(300).start()
            findViewById<ImageView>(R.id.ivForward).animate().alpha(1f).setDuration(300).start()
        } else {
            findViewById<ImageView>(R.id.ivPlayOrPause).animate().alpha(0f).setDuration(300).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<ImageView>(R.id.ivPlayOrPause).visibility = View.GONE
                }
            }).start()
            findViewById<View>(R.id.bg).animate().alpha(0f).setDuration(300).start()

            findViewById<ImageView>(R.id.ivClose).animate().alpha(0f).setDuration(300).start()
            findViewById<ImageView>(R.id.ivFullScreen).animate().alpha(0f).setDuration(300).start()
            findViewById<ImageView>(R.id.ivBackward).animate().alpha(0f).setDuration(300).start()
            findViewById<ImageView>(R.id.ivForward).animate().alpha(0f).setDuration(300).start()
        }
    }

    /**
     * The stored text size is scaled by view width divided by screen width, times 0.8. For
     * example, a 540 px window on a 1080 px screen gives 0.5 × 0.8 = 0.4, so a size of 40 becomes
     * 16. Before layout, the width is 0, so the size becomes 0.
     */
    fun updateSubtitleTextsize() {
        val base =  width.toFloat() / DensityUtils.getScreenWidth(context).toFloat() * 0.8F
        val sessionId = mPlayerPresenter.sessionTag
        val customization = SubtitleController.loadCustomization(sessionId)
        customization.textSize = (base * customization.textSize).toInt()
        SubtitleController.updateCustomization(customization)
    }

    companion object

    /**
     * Implemented by the owner of the floating window. Each method matches one button or gesture
     * on this overlay.
     */
    interface ControllerCallback {
        fun onCloseClick()

        fun onDoubleTap()

        fun onFastBackward()

        fun onFastForward()

        fun onPlayPauseClick()

        fun onFullScreenClick()
    }
}
