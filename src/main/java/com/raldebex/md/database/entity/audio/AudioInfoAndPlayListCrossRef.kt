package com.raldebex.md.database.entity.audio

import androidx.room.Embedded
import com.raldebex.md.database.entity.PlaylistCrossRef

/**
 * Room fills both embedded objects from the same flat query row.
 */
data class AudioInfoAndPlayListCrossRef(

    @Embedded val audioInfo: AudioInfo,

    @Embedded val playlistAudioCrossRef: PlaylistCrossRef,
)
