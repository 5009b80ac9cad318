package yn

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Dispatchers under its short name.
 */
object e1_2 {

    /** Dispatchers.IO */
    @JvmStatic
    fun b(): CoroutineDispatcher = Dispatchers.IO

    /** Dispatchers.Main */
    @JvmStatic
    fun c(): CoroutineDispatcher = Dispatchers.Main
}
