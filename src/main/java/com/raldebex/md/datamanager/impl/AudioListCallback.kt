/*
 * Handles a list of songs in two steps: it first passes the list synchronously to the config's
 * optional onAudioNoExistListener, then launches work on the IO scope.
 */
package com.raldebex.md.datamanager.impl

import com.raldebex.md.database.entity.audio.AudioInfo
import kotlinx.coroutines.launch
import media2.MediaConfig
import scope.IoScopeHolder

/**
 * 歌曲列表回调：通知配置中的监听，并更新歌曲数据与忽略路径
 */
internal class AudioListCallback(private val config: MediaConfig.AudioConfig) :
    Function1<List<AudioInfo>, Unit> {
    override fun invoke(audioInfos: List<AudioInfo>) {
        config.onAudioNoExistListener?.invoke(audioInfos)
        val ioScope = IoScopeHolder.ioScope
        ioScope.launch {
            val dataManager = AudioDataManager
            // Within the same coroutine, the change notification always finishes before the paths
            // are removed; songs with a null path are left out of the removal.
            dataManager.notifyAudioInfoChange(*audioInfos.toTypedArray())
            dataManager.getFolderEntries().removePaths(audioInfos.mapNotNull { it.path })
        }
    }
}
