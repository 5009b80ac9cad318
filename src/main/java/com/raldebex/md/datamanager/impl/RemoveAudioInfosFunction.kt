/*
 * Returns a copy of the given list with, for each of infos, its first equal element removed,
 * paired with a flag.
 */
package com.raldebex.md.datamanager.impl

import com.raldebex.md.database.entity.audio.AudioInfo

/**
 * 移除歌曲数据方法
 */
internal class RemoveAudioInfosFunction(private val infos: Array<AudioInfo>) :
    Function1<List<AudioInfo>, Pair<Boolean, List<AudioInfo>>> {
    override fun invoke(audioInfos: List<AudioInfo>): Pair<Boolean, List<AudioInfo>> {
        var need = false
        val infoList = audioInfos.toMutableList()
        for (audioInfo in infos) {
            // need becomes true as soon as infos has one element, whether or not a match was
            // removed; an empty infos returns false with an unchanged copy.
            infoList.remove(audioInfo)
            need = true
        }
        return Pair(need, infoList)
    }
}
