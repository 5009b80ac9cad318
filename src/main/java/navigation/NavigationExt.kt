package navigation

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.navigation.NavController
import app.download2.navigateSafe

/** Navigates by an action id, skipping repeats and unknown actions (see navigateSafe). */
@JvmName("navigateSafelyExt")
fun NavController.navigateSafely(@IdRes resId: Int, args: Bundle? = null) = navigateSafe(resId, args)

fun navigateSafely(navController: NavController, @IdRes resId: Int, args: Bundle? = null) =
    navController.navigateSafe(resId, args)
