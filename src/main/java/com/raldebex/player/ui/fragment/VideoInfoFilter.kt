/*
 * Maps an item to its VideoInfo only when it is a VideoListItem whose info passes isTypeZero;
 * otherwise null.
 */
package com.raldebex.player.ui.fragment

import com.raldebex.md.database.entity.video.VideoInfo
import app.files.VideoListItem
import app.media.utils.isTypeZero

val VideoInfoFilter: (Any) -> VideoInfo? = {
    when(it){
        is VideoListItem ->{
            if ((it as VideoListItem).videoInfo?.isTypeZero() == true) it.videoInfo else null
        }
        else -> null
    }
}
