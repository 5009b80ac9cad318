/*
 * Singleton factory that creates a new, empty MutableLiveData for a refresh status on each call
 * and keeps no state between calls.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import media.RefreshStatus

/**
 * 状态 LiveData 的单例工厂
 */
internal object AlbumStatusLiveDataFactory : Function0<MutableLiveData<RefreshStatus>> {
    override fun invoke(): MutableLiveData<RefreshStatus> {
        return MutableLiveData()
    }
}
