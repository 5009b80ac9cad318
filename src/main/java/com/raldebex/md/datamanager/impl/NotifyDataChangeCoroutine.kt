package com.raldebex.md.datamanager.impl

/**
 * Suspending wrapper that lets the data-change dispatch run inside a coroutine.
 */
internal class NotifyDataChangeCoroutine {
  suspend fun run() {
    AudioDataManager.instance.dispatchDataChange()
  }
}

internal suspend fun notifyDataChangeCoroutine() {
    // Any data change triggers a full reload rather than a partial update.
    reloadAllVideos()
}
