/*
 * Returns a copy of the given video list without infos, paired with a change flag, and leaves the
 * input list unmodified.
 */
package com.raldebex.md.datamanager.impl

import com.raldebex.md.database.entity.video.VideoInfo

internal class RemoveVideosLambda(
    private val infos: Array<out VideoInfo>
) : Function1<List<VideoInfo>, Pair<Boolean, List<VideoInfo>>> {
    override fun invoke(
        videos: List<VideoInfo>
    ): Pair<Boolean, List<VideoInfo>> {
        val copyList = videos.toMutableList()
        // The flag stays false only when infos is empty.
        var changed = false
        // 只要有待移除的项就视为有变化
        infos.forEach { info ->
            copyList.remove(info)
            changed = true
        }
        return changed to copyList
    }
}
