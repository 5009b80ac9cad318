/*
 * Each call returns a new empty insertion-ordered map from string keys to refresh-status LiveData.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData

import media.RefreshStatus

internal object StatusLiveDataMapFactory : () -> MutableMap<String, MutableLiveData<RefreshStatus>> {
  override fun invoke(): MutableMap<String, MutableLiveData<RefreshStatus>> = LinkedHashMap()
}
