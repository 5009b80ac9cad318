@file:JvmName("VideoInfoTypes")

package media

import app.media.utils.VideoInfoKt
import com.raldebex.md.database.entity.video.VideoInfo

// The forms in which the list screens import the VideoInfoKt helpers from this package.

fun isTypeZero(videoInfo: VideoInfo): Boolean = VideoInfoKt.isTypeZero(videoInfo)

val VideoInfo.isTypeZero: Boolean
    @JvmName("typeZeroOf") get() = VideoInfoKt.isTypeZero(this)

fun isTypeOne(videoInfo: VideoInfo): Boolean = VideoInfoKt.isTypeOne(videoInfo)

fun isTypeTwo(videoInfo: VideoInfo): Boolean = VideoInfoKt.isTypeTwo(videoInfo)

fun VideoInfo.getYoutubeId(): String? = VideoInfoKt.getYoutubeId(this)

fun isInCollection(videoInfo: VideoInfo): Boolean = VideoInfoKt.getIsInCollection(videoInfo)
