/*
 * Observer of the ignored-path list that disregards the new value and runs a full audio refresh on
 * every change.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.Observer
import com.raldebex.md.database.entity.IgnorePath

/**
 * 忽略列表监听
 */
internal object IgnorePathChangeObserver : Observer<List<IgnorePath>> {
    override fun onChanged(value: List<IgnorePath>) {
        AudioDataManager.refreshAllAudio()
    }
}
