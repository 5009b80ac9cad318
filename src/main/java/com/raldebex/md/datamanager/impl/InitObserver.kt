/*
 * One-shot observer of folderStatusLiveData: on the first DONE status it launches statistics
 * reporting on the IO scope and unregisters itself, and it ignores other statuses.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.Observer
import kotlinx.coroutines.launch
import media.RefreshStatus
import scope.IoScopeHolder

internal class InitObserver : Observer<RefreshStatus> {
    override fun onChanged(t: RefreshStatus) {
        if (t == RefreshStatus.DONE) {
            IoScopeHolder.ioScope.launch {
                VideoDataManager.repository.reportStatistics()
            }
            VideoDataManager.folderStatusLiveData.removeObserver(this)
        }
    }
}
