package download2

import android.content.Context
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.navigation.NavController
import app.download2.DeeplinkBean
import app.download2.DeeplinkKt
import app.download2.DownloadActions
import app.info.ExtraInfo

/** Starts the download of this URL (checks, add-task dialog) with the given extra info. */
fun String.addDownloadTask(context: Context, extraInfo: ExtraInfo) =
    DownloadActions.startDownload(this, context, null, null, null, extraInfo, null, null, null)

fun createDownload(referrer: String?): DeeplinkBean = DeeplinkKt.createDownload(referrer)

fun getDownloadStyle(): String = DeeplinkKt.getDownloadStyle()

fun DeeplinkBean.setSource(from: String = "", pageFrom: String = "") =
    DeeplinkKt.setSource(this, from, pageFrom)

fun DeeplinkBean.trackSpeedUpEvent(act: String, page: String?, obj: String? = null) =
    DeeplinkKt.trackSpeedUpEvent(this, act, page, obj)

fun NavController.navigateTo(@IdRes resId: Int, args: Bundle? = null) = navigate(resId, args)
