/*
 * Singleton factory that creates a new, empty MutableLiveData for a RefreshState on each call.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import media.RefreshState

/**
 * 状态 LiveData 的工厂方法
 */
internal object AudioStatusLiveDataFactory : Function0<MutableLiveData<RefreshState>> {
    override fun invoke(): MutableLiveData<RefreshState> {
        return MutableLiveData<RefreshState>()
    }
}
