@file:JvmName("VideoInfoExt")

package app.media.utils

import com.raldebex.md.database.entity.video.VideoInfo

// The Kotlin call forms of the VideoInfoKt helpers (their Java facade), for the Kotlin files that
// import them from this package as extensions of VideoInfo.

fun VideoInfo.isTypeZero(): Boolean = VideoInfoKt.isTypeZero(this)

fun VideoInfo.isTypeOne(): Boolean = VideoInfoKt.isTypeOne(this)

@JvmName("isTypeTwoOf")
fun VideoInfo.isTypeTwo(): Boolean = VideoInfoKt.isTypeTwo(this)

val VideoInfo.isTypeTwo: Boolean
    get() = VideoInfoKt.isTypeTwo(this)

val VideoInfo.header: String?
    get() = VideoInfoKt.getHeader(this)

fun VideoInfo.getYoutubeId(): String? = VideoInfoKt.getYoutubeId(this)

fun VideoInfo.getOriginalPath(): String? = VideoInfoKt.getOriginalPath(this)

fun VideoInfo.getSubtitlePath(): String? = VideoInfoKt.getSubtitlePath(this)

fun getVideoType(videoInfo: VideoInfo): Int = VideoInfoKt.getVideoType(videoInfo)

fun VideoInfo.setReferrer(url: String?) = VideoInfoKt.setReferrer(this, url)

fun VideoInfo.setHeader(header: String?) = VideoInfoKt.setHeader(this, header)

fun VideoInfo.setPageUrl(url: String?) = VideoInfoKt.setPageUrl(this, url)
