package utils

import app.media.utils.VideoInfoKt
import com.raldebex.md.database.entity.video.VideoInfo

/** Whether the video is a type-zero (local file) video. */
val VideoInfo.isTypeZero: Boolean
    get() = VideoInfoKt.isTypeZero(this)
