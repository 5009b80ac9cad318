@file:JvmName("PlayerEntities")

package app.player3

import com.raldebex.md.database.entity.video.VideoInfo

/** The player's entry for a library video (PlayerEntityKt.toPlayerUiEntity), for Kotlin callers. */
fun toPlayerUiEntity(videoInfo: VideoInfo): PlayerUIEntity = PlayerEntityKt.toPlayerUiEntity(videoInfo)
