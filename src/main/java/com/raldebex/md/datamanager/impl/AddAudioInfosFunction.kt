/*
 * Returns a copy of the given list in which each element equal to one of infos is swapped for that
 * info, paired with a flag that is true if any swap happened.
 */
package com.raldebex.md.datamanager.impl

import com.raldebex.md.database.entity.audio.AudioInfo

/**
 * 用新的歌曲数据替换列表中已存在的项
 */
internal class AddAudioInfosFunction(private val infos: Array<AudioInfo>) :
    Function1<List<AudioInfo>, Pair<Boolean, List<AudioInfo>>> {
    override fun invoke(audioInfos: List<AudioInfo>): Pair<Boolean, List<AudioInfo>> {
        var need = false
        val infoList = audioInfos.toMutableList()
        for (audioInfo in infos) {
            // indexOf finds only the first equal entry, so later duplicates stay as they were, and
            // infos with no match are skipped rather than appended.
            val index = infoList.indexOf(audioInfo)
            if (index >= 0) {
                infoList.set(index, audioInfo)
                need = true
            }
        }

        return Pair(need, infoList)
    }
}
