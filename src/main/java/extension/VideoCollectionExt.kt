package extension

import app.media.utils.VideoInfoKt
import com.raldebex.md.database.entity.video.VideoInfo

/** Whether the video is in the favourites collection. */
fun VideoInfo.isInCollection(): Boolean = VideoInfoKt.getIsInCollection(this)
