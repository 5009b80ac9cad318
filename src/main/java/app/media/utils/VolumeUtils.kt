/*
 * Controls the music-stream volume on a percent scale where 1000 is the stream maximum and values
 * up to 2000 are boosted. setVolume clamps a volume to twice the stream maximum when boosting is
 * supported and sets the stream to at most its real maximum. It keeps the remainder in
 * extraVolume, and applyLoudness turns that remainder into LoudnessEnhancer gain. currentVolume
 * adds the remainder back once the stream sits at its maximum. A headset receiver, registered by
 * the first setVolume that changes the volume, drops the boost on plug changes; resetEffects and
 * releaseEffects tear down the receiver and the enhancer.
 */
package app.media.utils

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.media.audiofx.LoudnessEnhancer
import android.os.Build
import androidx.annotation.RequiresApi
import analytics.ServiceLocator
import app.context.AppContext
import app.log.PLog
import com.raldebex.pl.ui.utils.HeadSetPlugReceiver
import kotlin.math.roundToInt

object VolumeUtils {

    /**
     * Rounds a percent to the nearest value the stream volume can take.
     */
    @JvmStatic
    fun roundPercent(volume: Int): Int {
        // Example with a stream maximum of 15: 500 maps to volume 8 (7.5 rounded), which maps back
        // to 8000 / 15 = 533.
        return volumeToPercent(percentToVolume(volume))
    }

    @JvmStatic
    fun percentToVolume(percent: Int): Int {
        // The result is capped at maxBoostedVolume, so percents above 2000 give at most twice the
        // stream maximum.
        return clampToMaxVolume((percent.toFloat() * maxVolume / 1000).roundToInt())
    }

    /**
     * 0 - 2000
     */
    @JvmStatic
    fun volumeToPercent(volume: Int): Int {
        // Integer division truncates, so a volume converts to the nearest lower percent.
        return clampVolume(volume * 1000 / maxVolume)
    }

    @JvmStatic
    fun clampVolume(volume: Int): Int {
        var volume = volume
        if (volume < 0) volume = 0 else if (volume > 2000) volume = 2000
        return volume
    }

    @JvmStatic
    private fun clampToMaxVolume(curVolume: Int): Int {
        var curVolume = curVolume
        if (curVolume < 0) curVolume = 0 else if (curVolume > maxBoostedVolume) curVolume = maxBoostedVolume
        return curVolume
    }

    @JvmStatic
    fun setVolume(volume: Int, from: String) {
        var targetVolume = clampToMaxVolume(volume)
        // The comparison uses currentVolume, which includes the boost, so repeating the same
        // request does nothing.
        if (targetVolume == currentVolume) {
            return
        }

        if (headsetReceiver == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On a headset plug change the boost is dropped and the gain is recomputed from the
            // remaining stream volume.
            headsetReceiver = HeadSetPlugReceiver(AppContext.getContext()) {
                extraVolume = 0
                applyLoudness()
            }
            headsetReceiver!!.register()
        }
        try {
            val streamMaxVolume = maxVolume
            if (targetVolume > streamMaxVolume) {
                ServiceLocator.getService("play_action")
                    .put("type", "video")
                    .put("from", from)
                    .put("act", "volume_up")
                    .report(5)
                // Example with maximum 15 and request 20: the stream is set to 15 and extraVolume
                // to 5, so currentVolume reads 20 and percent 1333.
                extraVolume = targetVolume - streamMaxVolume
                targetVolume = streamMaxVolume
            } else {
                extraVolume = 0
            }
            // The system volume UI is shown when the unclamped requested volume reaches the
            // headset safe level.
            audioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                targetVolume,
                if (isHeadsetVolumeUnsafe(volume)) AudioManager.FLAG_SHOW_UI else 0
            )
            if (isBoostSupported) {
                applyLoudness()
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    @JvmStatic
    fun setVolumePercent(percent: Int, from: String) {
        val volume = percentToVolume(percent)
        setVolume(volume, from)
    }

    @JvmStatic
    fun setGainLevel(gainLevel: Int?) {
        // A changed gain level releases the current enhancer so applyLoudness builds a new one
        // with the new value; extraVolume is kept.
        if (VolumeUtils.gainLevel != gainLevel) {
            releaseEffects()
            VolumeUtils.gainLevel = gainLevel
        }
    }

    val currentVolume: Int
        get() {
            val curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            // extraVolume counts only while the stream sits at its maximum; if the stream is
            // lowered elsewhere, the stored boost is ignored.
            if (curVolume >= maxVolume) {
                return curVolume + extraVolume
            }
            return curVolume
        }

    val percent: Int
        get() {
            val volume = currentVolume
            return volumeToPercent(volume)
        }

    /**
     * Current stream's maximum volume.
     */
    fun getStreamMaxVolume(): Int {
        return maxVolume
    }

    val maxBoostedVolume: Int
        get() {
            if (isBoostSupported) {
                return maxVolume * 2
            }
            return maxVolume
        }

    val isBoostSupported: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

    @JvmStatic
    fun resetEffects() {
        // Unlike releaseEffects, this also clears extraVolume, so currentVolume falls back to the
        // bare stream level; before KitKat nothing happens.
        if (isBoostSupported) {
            if (headsetReceiver != null) {
                headsetReceiver!!.unregister()
            }
            headsetReceiver = null
            extraVolume = 0
            if (loudnessEnhancer != null) {
                loudnessEnhancer!!.release()
            }
            loudnessEnhancer = null
        }
    }

    @JvmStatic
    fun releaseEffects() {
        if (isBoostSupported) {
            if (headsetReceiver != null) {
                headsetReceiver!!.unregister()
            }
            headsetReceiver = null
            if (loudnessEnhancer != null) {
                loudnessEnhancer!!.release()
            }
            loudnessEnhancer = null
        }
    }

    @SuppressLint("StaticFieldLeak")
    private var headsetReceiver: HeadSetPlugReceiver? = null
    private lateinit var audioManager: AudioManager

    /**
     * Kept at least 1 so the percent conversions never divide by zero.
     */
    private var maxVolume = 0
    /**
     * Largest LoudnessEnhancer target gain, in millibels.
     */
    private var maxGainMb = 0
    private var loudnessEnhancer: LoudnessEnhancer? = null
    private var loudnessEnabled = false
    private var gainLevel: Int? = null
    private var extraVolume = 0

    init {
        audioManager = AppContext.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        maxVolume = 1
        maxGainMb = 3000
        try {
            setStreamMaxVolume(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        loudnessEnabled = true
    }

    private fun setStreamMaxVolume(streamMaxVolume: Int) {
        maxVolume = if (streamMaxVolume == 0) 1 else streamMaxVolume
    }

    @JvmStatic
    fun isHeadsetVolumeUnsafe(volume: Int): Boolean {
        val audioManager = AppContext.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (audioManager.isWiredHeadsetOn()) {
            val config_safe_media_volume_index: Int = AppContext.getContext().getResources()
                .getIdentifier("config_safe_media_volume_index", "integer", "android")
            val safeVolume: Int
            // getIdentifier returns 0 when the platform has no such resource; then 60% of the
            // stream maximum is used, e.g. 9 of 15.
            if (config_safe_media_volume_index != 0) {
                safeVolume = AppContext.getContext().getResources().getInteger(config_safe_media_volume_index)
            } else {
                val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                safeVolume = (0.6f * maxVolume).toInt()
            }
            return volume >= safeVolume
        }
        return false
    }

    private fun calcGainMb(volumePercent: Int): Int {
        var mb = volumePercent - 1000
        // Maps percent 1000 to 2000 linearly onto 0 to maxGainMb, e.g. 1500 gives 3000 * 500 /
        // 1000 = 1500; below 1000 gives 0.
        if (mb < 0) mb = 0 else if (mb > maxGainMb) mb = maxGainMb else mb = maxGainMb * mb / 1000
        return mb
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private fun applyLoudness() {
        if (!this.loudnessEnabled) {
            return
        }
        val perc: Int = VolumeUtils.percent
        // With no boost and no enhancer there is nothing to do; an existing enhancer still gets
        // its gain set to 0 below.
        if (perc < 1000 && loudnessEnhancer == null) {
            return
        }
        if (loudnessEnhancer == null) {
            if (gainLevel == null) {
                return
            }
            try {
                // gainLevel is passed as the LoudnessEnhancer audio session id; while it is null
                // no enhancer is made.
                loudnessEnhancer = LoudnessEnhancer(gainLevel!!)
                loudnessEnhancer!!.setEnabled(true)
            } catch (ex: Exception) {
                // A failed construction turns loudness off for the rest of the process, since only
                // init sets it back to true.
                this.loudnessEnabled = false
                PLog.warnThrowable("VolumeUtils", ex.message, ex)
                return
            }
        }
        val mb = VolumeUtils.calcGainMb(perc)
        PLog.verbose("VolumeUtils", "mb = " + mb)

        try {
            if (loudnessEnhancer != null) {
                loudnessEnhancer!!.setTargetGain(mb)
            }
        } catch (ex: Exception) {
            PLog.warnThrowable("VolumeUtils", ex.message, ex)
        }
    }
}
