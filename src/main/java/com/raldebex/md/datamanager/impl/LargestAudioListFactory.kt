/*
 * Each call builds a LiveData that loads the largest-audio list on the IO scope whenever it
 * becomes active.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData

import com.raldebex.md.database.entity.audio.AudioInfo

import kotlinx.coroutines.launch

import scope.IoScopeHolder

internal object LargestAudioListFactory : () -> MutableLiveData<List<AudioInfo>> {
  override fun invoke(): MutableLiveData<List<AudioInfo>> = object : MutableLiveData<List<AudioInfo>>() {
    override fun onActive() {
      super.onActive()
      val liveData = this
      // onActive fires each time active observers go from zero to one, so the list is re-queried
      // whenever it is observed again.
      IoScopeHolder.ioScope.launch {
        liveData.postValue(QueryLargestAudioListCoroutine()())
      }
    }
  }
}
