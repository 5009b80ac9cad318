package video

import app.media.utils.VideoInfoKt
import com.raldebex.md.database.entity.video.VideoInfo

/** Whether the video is known to the system media store. */
fun VideoInfo.hasMediaId(): Boolean = VideoInfoKt.hasMediaId(this)
