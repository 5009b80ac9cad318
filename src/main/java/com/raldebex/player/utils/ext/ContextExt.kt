/*
 * Context helpers for clipboard copy, tying a dialog's coroutine scope to its lifetime, finding
 * the hosting Activity and its NavController, opening one video as a floating or full player, and
 * checking for an installed package. findActivity supports the dialog and navigation helpers by
 * unwrapping ContextWrapper layers until it reaches an Activity.
 */
package com.raldebex.player.utils.ext

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageInfo
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController
import app.ads.PlayerNavigationHelper
import app.audioplayer.ToastUtils
import app.navigation.PlayerHelper
import com.raldebex.md.database.entity.video.VideoInfo
import com.raldebex.pl.base.dialog.BaseDialog
import com.raldebex.player.ui.activity.HomeActivity
import player2.FloatPlayerManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

fun Context.copyToClipboard(text: String) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The first argument is only the clip's label; the text is the clipboard content.
    val clip: ClipData = ClipData.newPlainText("Demo Viewer", text)
    clipboard.setPrimaryClip(clip)

    // The toast follows setPrimaryClip without checking any result.
    ToastUtils.showText("Copy success!")
}

fun BaseDialog.bindScopeToLifecycle(): CoroutineScope {
    // Cancelled when the dialog is dismissed or the hosting activity is destroyed
    val scope = MainScope()

    // If no Activity is found, or it is not a ComponentActivity, no observer is added and only
    // dismissal cancels the scope.
    context.findActivity().let { ctx ->
        if (ctx is ComponentActivity) {
            ctx.lifecycle.let { lifecycle ->
                lifecycle.addObserver(object : LifecycleEventObserver {
                    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                        // DESTROYED is the lowest Lifecycle.State, so this holds only once the
                        // activity is destroyed. The observer removes itself before cancelling so
                        // it is not left on a dead lifecycle.
                        if (lifecycle.currentState <= Lifecycle.State.DESTROYED) {
                            lifecycle.removeObserver(this)
                            scope.cancel()
                        }
                    }
                })
            }
        }
    }

    setOnDismissListener { scope.cancel() }

    return scope
}

fun Context.findNavController(): NavController? {
    val activity = findActivity()
    // Only HomeActivity yields a controller; any other activity, or none, gives null.
    if (activity is HomeActivity) {
        return activity.navController
    }
    return null
}

fun Context.findActivity(): Activity? {
    var context = this
    // Follows baseContext links and returns the first Activity met. A chain ending in a base that
    // is not a wrapper, such as an application context, returns null.
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

fun Context.openPlayer(
    context: Context,
    path: String,
    subJectTitle: String,
    from: String,
    isPipMode: Boolean
) {
    PlayerNavigationHelper.getInstance()

    val listOfVideos = listOf(createVideoInfo(path, subJectTitle))

    // 创建播放器参数：视频列表、起始索引、来源
    val playerParams = PlayerHelper.createBuilder(
        switchList = listOfVideos,
        index = 0,
        from = from, // 播放器来源
    ).encryptIndex(false)  // 不加密视频索引
        .defaultHeight(2000)   // 设置默认高度
        .build()

    // The floating player uses the receiver, while the full player uses the context parameter.
    if (isPipMode) {
        FloatPlayerManager.INSTANCE.showFloatPlayer(
            this@openPlayer,
            playerParams
        )
    } else {
        PlayerNavigationHelper.getInstance()
            .startVideoPlayer(context, playerParams, "")
    }
}

fun isPackageInstalled(context: Context?, pkgName: String): Boolean {
    context ?: return false
    if (pkgName.isEmpty()) {
        return false
    }
    // Matches exact package names only; since Android 11 this list holds only packages visible to
    // the caller.
    val info: List<PackageInfo>? = context.packageManager?.getInstalledPackages(0)
    if (info == null || info.isEmpty()) {
        return false
    }
    for (i in info.indices) {
        if (pkgName == info[i].packageName) {
            return true
        }
    }
    return false
}

fun createVideoInfo(
    path: String,
    subJectTitle: String,
) = VideoInfo("").apply {
    this.path = path
    this.title = subJectTitle
}
