/*
 * Observer of the ignored-path list that ignores the new list and calls
 * AudioDataManager.refreshAllAudio on each change.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.Observer
import com.raldebex.md.database.entity.IgnorePath

/**
 * 忽略路径的监听逻辑
 */
internal object IgnorePathObserver : Observer<List<IgnorePath>> {
    override fun onChanged(value: List<IgnorePath>) {
        AudioDataManager.refreshAllAudio()
    }
}
