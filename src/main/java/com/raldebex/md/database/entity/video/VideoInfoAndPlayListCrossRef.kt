/*
 * Pairs a video with a playlist cross-reference row as one Room query result.
 */
package com.raldebex.md.database.entity.video

import androidx.room.Embedded
import com.raldebex.md.database.entity.PlaylistCrossRef

/**
 * Room fills both embedded objects from the columns of a single result row.
 */
data class VideoInfoAndPlayListCrossRef(

    @Embedded val videoInfo: VideoInfo,

    @Embedded val playlistVideoCrossRef: PlaylistCrossRef,

    )
