/*
 * Builds a copy of a video list in which entries equal to items of infos are swapped for those
 * items, and reports whether any swap happened.
 */
package com.raldebex.md.datamanager.impl

import com.raldebex.md.database.entity.video.VideoInfo

internal class FilterVideoListFunction(private val infos: Array<out VideoInfo>) :
    Function1<List<VideoInfo>, Pair<Boolean, List<VideoInfo>>> {

    override fun invoke(it: List<VideoInfo>): Pair<Boolean, List<VideoInfo>> {
        var needUpdate = false
        val newList = it.toMutableList().apply {
            infos.forEach { item ->
                val index = indexOf(item)
                if (index >= 0) {
                    set(index, item)
                    needUpdate = true
                }
            }
        }
        return Pair(needUpdate, newList)
    }
}
