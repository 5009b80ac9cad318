package app.download2

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import kotlin.properties.ReadWriteProperty

// The Kotlin forms of this package's helpers (DeeplinkKt, ViewUtils, DateTimeUtils,
// PreferenceDelegates, DownloadActions, CommonExt), as the screens call them.

fun View.setDebouncedClickListener(interval: Int = 800, listener: (View) -> Unit) =
    ViewUtils.setDebouncedClickListener(this, interval) { listener(it); Unit }

fun View.debouncedClick(interval: Int = 800, listener: (View) -> Unit) = setDebouncedClickListener(interval, listener)

fun ProgressBar.setProgressTint(@ColorInt color: Int) = ViewUtils.setProgressTint(this, color)

fun Context.getColorCompat(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

fun Long.isToday(): Boolean = DateTimeUtils.isSameDay(this, System.currentTimeMillis())

fun formatDateTime(time: Long): String = DateTimeUtils.formatDateTime(time)

fun longPreference(key: String): ReadWriteProperty<Any, Long> = PreferenceDelegates.longPref(key)

fun classifyType(mimeType: String?): Int = DownloadActions.classifyType(mimeType)

fun navigateTo(navController: NavController, @IdRes resId: Int, args: Bundle? = null) =
    navController.navigateSafe(resId, args)

fun createDownload(referrer: String?): DeeplinkBean = DeeplinkKt.createDownload(referrer)

fun createPlay(referrer: String?): DeeplinkBean = DeeplinkKt.createPlay(referrer)

fun hasInterstitialAd(bean: DeeplinkBean): Boolean = DeeplinkKt.hasInterstitialAd(bean)

fun getDefaultSpeed(bean: DeeplinkBean): Long = DeeplinkKt.getDefaultSpeed(bean)

@JvmName("getDefaultSpeedOf")
fun DeeplinkBean.getDefaultSpeed(): Long = DeeplinkKt.getDefaultSpeed(this)

fun DeeplinkBean.getRewardPlacementId(): String? = DeeplinkKt.getRewardPlacementId(this)

fun setSource(bean: DeeplinkBean, source: String = "", page: String = "") = DeeplinkKt.setSource(bean, source, page)

@JvmName("setSourceOf")
fun DeeplinkBean.setSource(source: String = "", page: String = "") = DeeplinkKt.setSource(this, source, page)

fun trackSpeedUpEvent(bean: DeeplinkBean, event_key: String, position: String, action: String? = null) =
    DeeplinkKt.trackSpeedUpEvent(bean, event_key, position, action)

@JvmName("trackSpeedUpEventOf")
fun DeeplinkBean.trackSpeedUpEvent(act: String, page: String, action: String? = null) =
    DeeplinkKt.trackSpeedUpEvent(this, act, page, action)
