/*
 * Loops a playback range by stepping the position on a timer. startRepeat widens short ranges to
 * 500 ms and picks a step length that divides the range evenly. It then launches a main-thread
 * coroutine that calls stepPlayback and waits one step, repeating until stopRepeat cancels it.
 * State lives in the singleton's fields, and startRepeat stops any earlier loop, so only one job
 * started here runs at a time.
 */
package video.repeat

import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal object VideoRepeatHelper {

    @JvmField
    var repeatJob: Job? = null

    @JvmField
    var repeatWindow = 500f

    @JvmStatic
    fun startRepeat(startPosition: Long, endPosition: Long, videoRepeatCallback: VideoRepeatCallback) {
        // An end of zero returns without stopping a loop that is already running.
        if (endPosition == 0L) {
            return
        }
        stopRepeat()
        // Example: start 1000 and end 1200 widens to end 1500, giving a window of 500. A 1300 ms
        // range gives 1300/round(2.6)=433.3 ms steps.
        val realEndPosition = if (endPosition - startPosition < 500) {
            endPosition + 500 - (endPosition - startPosition)
        } else {
            endPosition
        }
        // split the range into a whole number of steps
        repeatWindow = (realEndPosition - startPosition).toFloat() / ((realEndPosition - startPosition).toFloat() / 500f).roundToInt()
        repeatJob = MainScope().launch {
            repeat(Int.MAX_VALUE) {
                stepPlayback(startPosition, realEndPosition, videoRepeatCallback)
                delay(getRepeatWindow().toLong())
            }
        }
    }

    @JvmStatic
    fun stopRepeat() {
        repeatJob?.cancel()
        repeatJob = null
    }

    fun getRepeatWindow(): Float {
        return repeatWindow
    }

    /**
     * Once the position comes within one window of the end, it seeks to the end and returns. If
     * the position is past the end, it calls seekToStart.
     */
    fun stepPlayback(startPosition: Long, endPosition: Long, callback: VideoRepeatCallback) {
        val currentPosition = callback.getCurrentPosition()
        if (currentPosition > endPosition) {
            callback.seekToStart(startPosition)
        } else if (currentPosition + repeatWindow > endPosition) {
            callback.seekTo(endPosition)
            return
        }
        callback.seekTo(currentPosition)
    }

    interface VideoRepeatCallback {
        fun getCurrentPosition(): Long
        fun seekTo(value: Long)
        fun seekToStart(startPosition: Long)
    }
}
