/*
 * Each call returns a fresh MutableLiveData for a RefreshStatus, initially holding no value.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import media.RefreshStatus

class StatusLiveDataFactory2 : () -> MutableLiveData<RefreshStatus> {
    override fun invoke(): MutableLiveData<RefreshStatus> {
        return MutableLiveData<RefreshStatus>()
    }
}
