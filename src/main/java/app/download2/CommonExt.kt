package app.download2

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.webkit.MimeTypeMap
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.NavHostFragment
import app.ads.StatsReporter
import app.audioplayer.SharedPrefs
import app.audioplayer.StatusBarUtils
import app.audioplayer.SystemUiUtil
import app.audioplayer.UiExtKt
import app.decoder.VideoPlayerPresenter
import app.log.PLog
import app.util2.JsonUtils
import com.google.gson.reflect.TypeToken
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.BaseDialog
import com.raldebex.player.ui.activity.HomeActivity
import com.raldebex.player.ui.fragment.MainFragment
import executor.DelayedExecutor
import media.SortType
import skin2.SkinManager
import kotlin.math.abs

// region Sort type
/**
 * SortType to int index
 */
@JvmName("sortTypeToIndex")
fun SortType.toIndex() = when (this) {
    // Keep these indices in step with Int.toSortType, which maps them back to the same SortType.
    SortType.CREATE_TIME -> 0
    SortType.NAME -> 1
    SortType.SIZE -> 2
    SortType.LENGTH -> 3
    SortType.HISTORY_TIME -> 4
    SortType.PLAYLIST_TIME -> 5
    SortType.PLAYLIST_CUSTOMIZE -> 6
}

/**
 * Get sort type by index
 */
fun Int.toSortType() = when (this) {
    // Any index outside 0..6 falls back to CREATE_TIME.
    0 -> SortType.CREATE_TIME
    1 -> SortType.NAME
    2 -> SortType.SIZE
    3 -> SortType.LENGTH
    4 -> SortType.HISTORY_TIME
    5 -> SortType.PLAYLIST_TIME
    6 -> SortType.PLAYLIST_CUSTOMIZE
    else -> SortType.CREATE_TIME
}
// endregion

// region Dialog
/**
 * Base dialog block on back key event, so that it can not be canceled by the back key
 */
fun BaseDialog.blockBackKey() {
    setBackKeyInterceptor { true }
}

/**
 * Set back key interceptor
 */
fun BaseDialog.setBackKeyInterceptor(action: () -> Boolean) {
    // Replaces any key listener already set. Keys other than back return false, so the dialog
    // still handles them by default.
    setOnKeyListener { _, keyCode, _ ->
        if (keyCode == KeyEvent.KEYCODE_BACK) action() else false
    }
}

/**
 * Show dialog and handle onDismissListener
 */
fun BaseDialog.showWithDismissListener(dismissAction: () -> Unit) {
    // Replaces any dismiss listener already set on this dialog.
    setOnDismissListener {
        dismissAction()
    }
    show()
}
// endregion

// region Window, Activity, Fragment
/**
 * Intent bundle [getBooleanExtra] avoid occur exception
 */
fun Intent.getBooleanExtraSafe(name: String, defaultValue: Boolean) = try {
    // If reading the extras throws, the caller gets defaultValue instead of an exception.
    getBooleanExtra(name, defaultValue)
} catch (ex: Exception) {
    defaultValue
}

/**
 * Intent bundle [getIntExtra] avoid occur exception
 */
fun Intent.getIntExtraSafe(name: String, defaultValue: Int) = try {
    getIntExtra(name, defaultValue)
} catch (ex: Exception) {
    defaultValue
}

/**
 * Intent bundle [getSerializableExtra] avoid occur exception
 */
fun Intent.getSerializableExtraSafe(name: String) = try {
    getSerializableExtra(name)
} catch (ex: Exception) {
    null
}

/**
 * Intent bundle [getParcelableExtra] avoid occur exception
 */
fun <T : Parcelable> Intent.getParcelableExtraSafe(name: String) = try {
    getParcelableExtra<T>(name)
} catch (ex: Exception) {
    null
}


/**
 * Fragment child fragment manager find fragment by class type if need
 */
fun <F : Fragment> FragmentActivity.findNavChildFragment(fragmentClass: Class<F>): F? {
    val navHostFragment = supportFragmentManager.fragments.first() as NavHostFragment
    return try {
        val fragments = navHostFragment.childFragmentManager.fragments
        // Matches fragmentClass or any subclass of it. Returns null when nothing matches or the
        // lookup throws.
        fragments.firstOrNull { f1 -> fragmentClass.isAssignableFrom(f1.javaClass) }?.let { f -> f as F }
    } catch (ex: Exception) {
        null
    }
}

/**
 * Set full screen from fragment
 */
fun Fragment.fullScreen(fullScreen: Boolean) {
    // From API 21 the status bar is toggled only while SkinManager is not active. Older versions
    // use the system UI flag instead.
    if (Build.VERSION.SDK_INT >= 21) {
        if (!SkinManager.isActive()) {
            val activity = requireActivity()
            if (fullScreen) {
                StatusBarUtils.hideStatusBar(activity)
            } else {
                StatusBarUtils.showStatusBar(activity)
            }
        }
    } else {
        // 4: full screen system UI flag
        SystemUiUtil.setWindowImmersive(requireActivity().window, if (fullScreen) 4 else 0)
    }
}
// endregion

// region Navigation
/**
 * Last navigation time per destination id, to skip duplicate navigation
 */
private val lastNavigateTimes = HashMap<Int, Long>()

/**
 * Safe navigate by delay, avoid trigger error
 */
fun NavController.navigateSafe(@IdRes resId: Int, args: Bundle? = null, navOptions: NavOptions? = null, navigatorExtras: Navigator.Extras? = null, delay: Long = 150) {
    // The navigation runs after delay ms (150 by default), not at the time of the call.
    DelayedExecutor.runDelayed(2, {
        // The current destination's own action is tried first, then an action on the graph.
        var action = currentDestination?.getAction(resId)
        if (action == null) {
            action = graph.getAction(resId)
        }
        if (action != null) {
            val currentScreenId = currentDestination?.id
            // Does nothing if the action leads to the destination already shown.
            if (currentScreenId != action.destinationId) {
                val currentTime = System.currentTimeMillis()
                val lastNavigateTime = lastNavigateTimes[action.destinationId]
                val delta = abs(currentTime - (lastNavigateTime ?: 0L))
                // Allows at most one navigation per destination in any 500 ms. For example, a last
                // time of 1000 and a current time of 1300 give a delta of 300, so the call is
                // skipped. With no recorded time the delta is the full clock value, so the first
                // navigation always passes.
                if (delta > 500) {
                    // The time is recorded only when the navigation goes ahead.
                    lastNavigateTimes[action.destinationId] = currentTime
                    navigate(resId, args, navOptions, navigatorExtras)
                }
            }
        }
    }, delay)
}

/**
 * [navigateSafe] in the form Java callers use: a set bit of [defaultMask] gives that parameter its
 * default (2 args, 4 navOptions, 8 navigatorExtras, 16 delay).
 */
fun navigateSafely(navController: NavController, @IdRes resId: Int, args: Bundle?, navOptions: NavOptions?, navigatorExtras: Navigator.Extras?, delay: Long, defaultMask: Int, marker: Any?) =
    navController.navigateSafe(
        resId,
        if (defaultMask.hasFlag(2)) null else args,
        if (defaultMask.hasFlag(4)) null else navOptions,
        if (defaultMask.hasFlag(8)) null else navigatorExtras,
        if (defaultMask.hasFlag(16)) 150 else delay
    )

/** [navigateSafely] under the name of its default-argument form, which Java callers use. */
@JvmName("navigateSafely\$default")
fun navigateSafelyDefault(navController: NavController, @IdRes resId: Int, args: Bundle?, navOptions: NavOptions?, navigatorExtras: Navigator.Extras?, delay: Long, defaultMask: Int, marker: Any?) =
    navigateSafely(navController, resId, args, navOptions, navigatorExtras, delay, defaultMask, marker)

/**
 * Handle new intent in the home activity, going to the home page if the main fragment is not shown yet
 *
 * @param newIntent Intent to set on the activity, if any.
 */
fun Activity.handleHomeIntent(newIntent: Intent? = null) {
    if (this is HomeActivity) {
        if (newIntent != null) {
            intent = newIntent
        }
        val fragment = findNavChildFragment(MainFragment::class.java)
        if (fragment == null) {
            // The flag makes the splash-to-home navigation happen only once, even if several
            // intents arrive before MainFragment exists.
            if (!MainFragment.sHasCallGoMainPage) {
                MainFragment.sHasCallGoMainPage = true
                navController?.navigate(R.id.action_splash_to_home)
            }
        } else {
            fragment.handleActivityIntentIfNeed(intent)
        }
    }
}

/**
 * Java callers' default-argument form of going home: [handleHomeIntent], bit 1 of [defaultMask]
 * leaving out the new intent.
 */
@JvmName("startHome\$default")
fun startHomeDefault(activity: Activity, newIntent: Intent?, defaultMask: Int, marker: Any?) =
    activity.handleHomeIntent(if (defaultMask.hasFlag(1)) null else newIntent)
// endregion

// region Common tools
/**
 * Check if has flag in int bit flag
 */
fun Int.hasFlag(flag: Int) = (this and flag) == flag
// endregion

// region EventReporter
/**
 * Mark playback as pending and pause the player
 */
fun enableAds() {
    VideoPlayerPresenter.getInstance()?.setPauseAfterPrepare(true)
    VideoPlayerPresenter.getInstance()?.pausePlayback()
}

/**
 * Clear pending playback and resume the player
 */
fun disableAds() {
    VideoPlayerPresenter.getInstance()?.setPauseAfterPrepare(false)
    VideoPlayerPresenter.getInstance()?.resume()
}

/**
 * Record timestamp on click, to statistic events between two clicks
 */
fun String.recordTimestamp() {
    // The receiver string is the preference key; the value is the current time in epoch ms.
    SharedPrefs.putLong2(this, System.currentTimeMillis())
}

/**
 * New action report format, params with null values are dropped
 */
fun reportAction(actionCode: String, vararg pair: Pair<String, Any?>) {
    // Pairs with a null value are dropped before the params are built.
    val finalParams = pair.filter { UiExtKt.isNotNull(it.second) }.toTypedArray()
    val reporter = StatsReporter.getInstance()
    val params = hashMapOf(*finalParams)
    PLog.verbose("reportStatistic", "action:$actionCode, param:$params")
    reporter.reportEvent(actionCode, params.mapValues { it.value?.toString() })
}
// endregion

// region Json, Map or Bundle
/**
 * String convert to map
 */
fun String.jsonToMap(): Map<String, String>? {
    val source = this
    return try {
        // On any parse failure, including a non-string value, this logs and returns null.
        JsonUtils.gson.fromJson<Map<String, String>>(source, object : TypeToken<Map<String, String>?>() {}.type)
    } catch (ex: Throwable) {
        PLog.warnThrowable("CommonExt", "String to map error", ex)
        null
    }
}
// endregion

// region Mime type
/**
 * Get mime type from file path
 */
fun String.getMimeTypeFromPath(): String {
    // The temp suffix is stripped first so the real extension is looked up. An unknown or missing
    // extension gives "".
    val fileExtension = DownloadActions.getFileExtension(DownloadActions.stripTempSuffix(this))
    val mimeType: String? = fileExtension?.let {
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(it)
    }
    return mimeType ?: ""
}
// endregion
