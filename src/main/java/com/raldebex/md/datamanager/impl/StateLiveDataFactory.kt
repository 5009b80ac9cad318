/*
 * Each call returns a fresh MutableLiveData for a RefreshState, with no value yet.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import media.RefreshState

class StateLiveDataFactory : () -> MutableLiveData<RefreshState> {
    override fun invoke(): MutableLiveData<RefreshState> {
        return MutableLiveData<RefreshState>()
    }
}
