package com.raldebex.md.datamanager.impl

internal suspend fun notifyDataChangeCoroutine() {
    // Any data change triggers a full reload rather than a partial update.
    reloadAllVideos()
}
