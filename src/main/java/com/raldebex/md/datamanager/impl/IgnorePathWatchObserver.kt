/*
 * Observer of the ignored-path list that triggers a full audio refresh whenever the list changes,
 * without reading its contents.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.Observer
import com.raldebex.md.database.entity.IgnorePath

/**
 * 忽略路径的监听
 */
internal object IgnorePathWatchObserver : Observer<List<IgnorePath>> {
    override fun onChanged(value: List<IgnorePath>) {
        AudioDataManager.refreshAllAudio()
    }
}
