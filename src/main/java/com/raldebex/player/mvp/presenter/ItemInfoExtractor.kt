/*
 * Maps a list item to its videoInfo when it is a VideoListItem that has one, otherwise to null.
 */
package com.raldebex.player.mvp.presenter

import app.files.VideoListItem

object ItemInfoExtractor : (Any) -> Any? {
    override fun invoke(it: Any): Any? {
        return if (it is VideoListItem && it.videoInfo != null) {
            it.videoInfo
        } else null
    }
}
