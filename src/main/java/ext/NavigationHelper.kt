package ext

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.navigation.NavController
import navigation.navigateSafely

/** Navigation from a page's own controller, through the app's safe navigate. */
object NavigationHelper {
    fun navigate(navController: NavController, @IdRes resId: Int, args: Bundle? = null) {
        navController.navigateSafely(resId, args)
    }
}
