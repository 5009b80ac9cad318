/*
 * Restarts the video database refresh whenever the observed ignore-path list changes, regardless
 * of its contents.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.Observer
import com.raldebex.md.database.entity.IgnorePath

internal object IgnorePathReloadObserver : Observer<List<IgnorePath>> {
    override fun onChanged(value: List<IgnorePath>) {
        VideoDataManager.startDbRefresh()
    }
}
