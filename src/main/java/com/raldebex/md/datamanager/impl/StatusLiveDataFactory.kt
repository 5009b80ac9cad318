/*
 * Returns a new, empty refresh-status LiveData each time it is invoked.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData

import media.RefreshStatus

internal object StatusLiveDataFactory : () -> MutableLiveData<RefreshStatus> {
  override fun invoke(): MutableLiveData<RefreshStatus> = MutableLiveData()
}
