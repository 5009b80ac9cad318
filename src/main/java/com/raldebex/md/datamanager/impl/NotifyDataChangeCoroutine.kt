/*
 * Both entry points reload everything: the class refreshes all audio caches and the extension
 * reloads all videos.
 */
package com.raldebex.md.datamanager.impl

internal class NotifyDataChangeCoroutine {
  suspend fun run() {
    AudioDataManager.updateAllCache()
  }
}

internal suspend fun VideoDataManager.notifyDataChangeCoroutine() {
    reloadAllVideos()
}
