/*
 * Restarts the database refresh whenever the ignored-path list changes, without reading the new
 * list.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.Observer
import com.raldebex.md.database.entity.IgnorePath

internal object IgnorePathRefreshObserver : Observer<List<IgnorePath?>?> {
    override fun onChanged(t: List<IgnorePath?>?) {
        VideoDataManager.startDbRefresh()
    }
}
