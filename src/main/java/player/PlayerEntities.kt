@file:JvmName("PlayerEntities")

package player

import app.player3.PlayerEntityKt
import app.player3.PlayerUIEntity
import com.raldebex.md.database.entity.video.VideoInfo

/** The player's entry for this library video (PlayerEntityKt.toPlayerUiEntity). */
fun VideoInfo.toPlayerUiEntity(): PlayerUIEntity = PlayerEntityKt.toPlayerUiEntity(this)
