/*
 * Runs the player's gesture guide as a sequence of GestureGuide steps, with progress kept in
 * PlaySettings so it carries over between sessions. The stored step is a guide's count value, not
 * a list position, so each lookup maps it to a position through indexOfStep or findStep.
 * showVideoGuide rebuilds the steps from feature flags and the session's presenter, then shows the
 * stored step. advanceStep moves to the next position when the caller names the current step. A
 * RotateGuide can come first, and its finish callback then shows the real step, while the finished
 * flag and guideSkipped decide whether showStep refreshes a guide at all.
 */
package app.counter

import android.content.Context
import android.view.OrientationEventListener
import android.view.Surface
import android.view.ViewGroup
import android.view.WindowManager
import app.audioplayer.PrefixUtils
import app.context.AppContext
import app.decoder.VideoPlayerPresenter
import app.guide.BackToVideoBubble
import app.guide.FinishGuide
import app.guide.FloatingBubbleGuide
import app.guide.GestureGuide
import app.guide.GestureGuide2
import app.guide.MoreGuide
import app.guide.MusicBubble
import app.guide.RotateGuide
import app.guide.ScreenGuide
import app.guide.SpeedGuide
import app.log.PLog
import app.media.utils.PlaySettings
import app.media.utils.isTypeOne
import service.ServiceLocator
import player2.PlayerFeatures
import player2.PlayerHost

object GuideStepNavigation {
    /**
     * Holds the count of the guide to show next; it is read by getCurrentStep and written only
     * through saveStep.
     */
    private const val PARAM_CUR_STEP_KEY = "sp_key_cur_guide_step"
    /**
     * indexOfStep returns this when no guide has the count, and several checks rely on it being
     * negative.
     */
    private const val STEP_INDEX_NOT_FOUND = -1

    /** Java callers reach the object as GuideStepNavigation.instance. */
    @JvmField
    val instance = this

    /**
     * Shared listener that showStep and disableOrientationListener disable and then clear; null
     * when none is active.
     */
    var orientationListener: OrientationEventListener? = null
    /**
     * Wall-clock millis of the latest showing of a count-0 step; null until one is shown.
     */
    var firstStepTime: Long? = null
    /**
     * Replaced as a whole by initSteps; list order is display order, and advanceStep walks it by
     * position.
     */
    var steps = mutableListOf<GestureGuide>()
    /**
     * Set by startGuide when the guide is finished or the video unsupported; it lets canShowGuide
     * and showStep go on for the first two positions anyway.
     */
    var guideSkipped = false

    /**
     * Size and rotation passed to showVideoGuide; zero means none was given, and isVerticalVideo
     * then uses the video's own metadata.
     */
    private var videoRotation = 0
    private var videoWidth = 0
    private var videoHeight = 0

    fun getCurrentStep(): Int {
        return PlaySettings.getInt(PARAM_CUR_STEP_KEY, 0)
    }

    @JvmStatic
    fun isGuideFinished(): Boolean {
        return PlaySettings.getBoolean("sp_key_finish_guide", false)
    }

    @JvmStatic
    fun canShowGuide(sessionTag: String): Boolean {
        // While skipped, only positions 0 and 1 pass, an unknown stored count gives -1 and passes
        // too, and no feature or finished check runs.
        if (guideSkipped) {
            return indexOfStep(getCurrentStep()) <= 1
        } else if (!ServiceLocator.getService(PlayerFeatures::class.java).isCollectionEnabled()) {
            PlaySettings.putBoolean("sp_key_finish_guide", true)
        } else if (!isVideoSupported(sessionTag)) {
            return false
        } else if (!isGuideFinished()) {
            // True when any enabled step has a count at or past the stored one, e.g. a stored 5
            // passes if an enabled guide has count 7.
            steps.forEach {
                if (it.isEnabled() && it.count >= getCurrentStep()) {
                    return true
                }
            }
        }
        return false
    }

    @JvmStatic
    fun isEarlyStep(sessionTag: String): Boolean {
        // Unlike the skipped branch of canShowGuide, -1 fails this range check, so an unknown
        // stored count is never an early step.
        return canShowGuide(sessionTag)
                && indexOfStep(getCurrentStep()) in 0..1
    }

    @JvmStatic
    fun advanceStep(sessionTag: String, contentView: ViewGroup, step: Int) {
        // The caller's step must equal the stored one, so a repeated or stale call for an earlier
        // step is ignored.
        if (!canShowGuide(sessionTag) || getCurrentStep() != step) {
            return
        }
        val indexOfStep = indexOfStep(getCurrentStep())
        if (indexOfStep < 0) {
            return
        } else if (indexOfStep < steps.size - 1) {
            // The outgoing guide's listener is released before the stored step moves on and the
            // next guide is shown.
            steps[indexOfStep].disableOrientationListener(contentView)
            val nextGuide = steps[indexOfStep + 1]
            saveStep(nextGuide.count)

            showStep(contentView, nextGuide)
        }
    }

    @JvmStatic
    fun startGuide(sessionTag: String, contentView: ViewGroup) {
        // Works on the steps as they are, since initSteps is not called here, so the list from the
        // last showVideoGuide is reused.
        hideAllSteps()
        saveStep(0)
        // Guides with counts 0 and 1 are re-enabled so canShowGuide's enabled check passes for
        // them.
        findStep(0)?.setEnable(true)
        findStep(1)?.setEnable(true)
        // Marking the guide skipped lets showStep refresh guides even when the finished flag is
        // set.
        if (isGuideFinished() || !isVideoSupported(sessionTag)) {
            guideSkipped = true
        }

        val isVerticalVideo = isVerticalVideo(sessionTag)
        // Landscape video on a portrait screen gets a RotateGuide first, and its callback shows
        // the first step.
        if (isPortraitRotation() && !isVerticalVideo) {
            val rotateGuide = RotateGuide(sessionTag)
            rotateGuide.setOnFinished {
                showFirstStep(contentView)
            }
            showStep(contentView, rotateGuide)
        } else {
            showFirstStep(contentView)
        }
    }

    /** The controller's form of showVideoGuide: a guide step for the video's size and rotation. */
    @JvmStatic
    fun startGuide(sessionTag: String, contentView: ViewGroup, width: Int, height: Int, rotation: Int) =
        showVideoGuide(sessionTag, contentView, width, height, rotation)

    /** "Tutorials" in the player: the guide again from its first step. */
    @JvmStatic
    fun showTutorial(sessionTag: String, contentView: ViewGroup) = startGuide(sessionTag, contentView)

    /** Once the last tips are used up the guide counts as finished. */
    @JvmStatic
    fun dismissTip() = finishGuide()

    @JvmStatic
    fun finishGuide() {
        PlaySettings.putBoolean("sp_key_finish_guide", true)
    }

    @JvmStatic
    fun hideGuide(contentView: ViewGroup) {
        hideAllSteps(contentView)
        disableOrientationListener()
    }

    fun disableOrientationListener() {
        orientationListener?.disable()
        orientationListener = null
    }

    @JvmStatic
    fun showVideoGuide(sessionTag: String, contentView: ViewGroup, width: Int, height: Int, rotation: Int) {
        val playerPresenter = VideoPlayerPresenter.getOrCreate(sessionTag)
        // The list is rebuilt on every call, so flags changed since the last call take effect.
        initSteps(sessionTag)
        // The override is kept only when both sides are positive; otherwise the previous values
        // stay.
        if (width > 0 && height > 0) {
            videoWidth = width
            videoHeight = height
            videoRotation = rotation
        }
        hideAllSteps()
        if (!canShowGuide(sessionTag)) {
            return
        }
        // Stored counts 4 and 6 move on by one before lookup, so 4 becomes 5 and 6 becomes 7.
        if (getCurrentStep() == 4 || getCurrentStep() == 6) {
            saveStep(getCurrentStep() + 1)
        }
        // Stops when no guide in the rebuilt list has the stored count, e.g. an optional step left
        // out this time.
        val guideStep = getCurrentStepItem() ?: return
        val isVerticalVideo = isVerticalVideo(sessionTag)
        val contextService = ServiceLocator.getService(PlayerFeatures::class.java)
        // The rotate prompt only precedes the first two positions and also needs immersive mode.
        if (indexOfStep(guideStep.count) < 2 && isPortraitRotation() && !isVerticalVideo && contextService.isImmersiveEnabled()) {
            val rotateGuide = RotateGuide(playerPresenter.sessionTag)
            rotateGuide.setOnFinished {
                showStep(contentView, guideStep)
            }
            showStep(contentView, rotateGuide)
        } else {
            showStep(contentView, guideStep)
        }
    }

    private fun isVerticalVideo(fromSource: String): Boolean {
        val presenter = VideoPlayerPresenter.getOrCreate(fromSource)
        // No current video, or one where isTypeOne holds, counts as not vertical.
        val videoInfo = presenter.currentVideo?.videoInfo ?: return false
        if (videoInfo.isTypeOne()) {
            return false
        }
        var videoWidth = videoInfo.width
        var videoHeight = videoInfo.height
        var videoRotation = videoInfo.rotationDegrees
        // Dimensions passed to showVideoGuide take precedence over the video's metadata
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            videoWidth = this.videoWidth
            videoHeight = this.videoHeight
            videoRotation = this.videoRotation
        }
        // Rotation 90 or 270 is vertical whatever the size, and 0 or 180 is vertical only when
        // taller than wide: 1920x1080 at 90 is vertical, 1080x1920 at 0 is vertical, any other
        // rotation is not.
        var isVerticalVideo = when (videoRotation) {
            90, 270 -> true
            else -> false
        }
        if ((videoRotation == 0 || videoRotation == 180) && videoWidth < videoHeight) {
            isVerticalVideo = true
        }
        return isVerticalVideo
    }

    private fun isVideoSupported(fromSource: String): Boolean {
        val presenter = VideoPlayerPresenter.getOrCreate(fromSource)
        // False only when isPrefixTwo holds and isPrefixThree does not.
        return !PrefixUtils.isPrefixTwo(presenter.source) || PrefixUtils.isPrefixThree(presenter.source)
    }

    private fun findStep(step: Int): GestureGuide? {
        // Returns the first guide with the count.
        steps.forEach { guide ->
            if (guide.count == step) {
                return guide
            }
        }
        return null
    }

    private fun indexOfStep(step: Int): Int {
        var index = STEP_INDEX_NOT_FOUND
        // No early exit, so with duplicate counts the last position wins.
        steps.forEachIndexed { i, guideStep ->
            if (guideStep.count == step) {
                index = i
            }
        }
        return index
    }

    private fun initSteps(fromSource: String) {
        val presenter = VideoPlayerPresenter.getOrCreate(fromSource)
        val contextService = ServiceLocator.getService(PlayerFeatures::class.java)
        val list = mutableListOf<GestureGuide>()
        list.clear()
        // Screen, gesture, speed and more steps are always added, the others depend on host and
        // presenter state, so a count's position varies between builds.
        list.add(ScreenGuide(fromSource, contextService.isOrientationEnabled()))
        list.add(GestureGuide2(fromSource, contextService.isGestureEnabled()))
        val service = ServiceLocator.getService(PlayerHost::class.java)
        if (service.isDestroyed()) {
            list.add(FloatingBubbleGuide(fromSource, contextService.isDamakuEnabled()))
        }
        if (presenter.isFloatAllowed() && !presenter.isYoutubeVideo()) {
            list.add(MusicBubble(fromSource, contextService.isDamakuEnabled()))
            list.add(BackToVideoBubble(fromSource, contextService.isDamakuEnabled()))
        }
        list.add(SpeedGuide(fromSource, contextService.isDamakuEnabled()))
        list.add(MoreGuide(fromSource, contextService.isDamakuEnabled()))
        if (service.isMuted()) {
            list.add(FinishGuide(fromSource, contextService.isDamakuEnabled()))
        }
        // Assigns a new list, so clearSteps and later lookups act on this one.
        steps = list
    }

    fun isPortraitRotation(): Boolean {
        val context = AppContext.context
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val rotation = windowManager.defaultDisplay.rotation
        // 2 is the value of Surface.ROTATION_180, so the natural orientation and its upside-down
        // form both count.
        return rotation == Surface.ROTATION_0 || rotation == 2
    }

    private fun saveStep(step: Int) {
        PlaySettings.putInt(PARAM_CUR_STEP_KEY, step)
    }

    @JvmStatic
    fun clearSteps() {
        steps.clear()
    }

    private fun getCurrentStepItem(): GestureGuide? {
        val index = indexOfStep(getCurrentStep())
        if (index >= 0) {
            return steps[index]
        }
        return null
    }

    private fun showFirstStep(contentView: ViewGroup) {
        if (steps.isEmpty()) {
            return
        }
        saveStep(0)
        showStep(contentView, steps[0])

    }

    private fun showStep(videoGuide: ViewGroup, step: GestureGuide) {
        // Only a count-0 step stamps firstStepTime, whatever its position.
        if (step.count == 0) {
            firstStepTime = System.currentTimeMillis()
        }
        // Disabling may throw; the failure is logged and the listener is cleared either way.
        try {
            orientationListener?.disable()
        } catch (e: Exception) {
            PLog.warnThrowable("GuideStepNavigation", "sensors disable fail", e)
        }
        orientationListener = null
        // Once finished, a guide is refreshed only when startGuide marked the guide skipped.
        if (!isGuideFinished() || guideSkipped) {
            step.refreshGuide(videoGuide)
        }
    }

    fun setCurrentStep(step: Int) {
        saveStep(step)
    }

    /**
     * A null content view is passed on to each guide when the caller has none.
     */
    private fun hideAllSteps(contentView: ViewGroup? = null) {
        steps.forEach { step ->
            step.disableOrientationListener(contentView)
        }
    }

}
