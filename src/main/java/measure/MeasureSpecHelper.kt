package measure

import android.view.View

/**
 * The size a view takes for a measure spec when it would like to be `size`: the spec's size when
 * exact, at most that when bounded, else `size`.
 */
object MeasureSpecHelper {
    fun measureSize(measureSpec: Int, size: Int): Int {
        val specSize = View.MeasureSpec.getSize(measureSpec)
        return when (View.MeasureSpec.getMode(measureSpec)) {
            View.MeasureSpec.EXACTLY -> specSize
            View.MeasureSpec.AT_MOST -> minOf(size, specSize)
            else -> size
        }
    }

    fun resolveSize(measureSpec: Int, size: Int): Int = measureSize(measureSpec, size)

    fun measureSpecToSize(measureSpec: Int, size: Int): Int = measureSize(measureSpec, size)
}
