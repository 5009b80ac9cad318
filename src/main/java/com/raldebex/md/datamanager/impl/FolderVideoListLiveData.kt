/*
 * LiveData bound to one MultiAudioFolder that removes that folder's entry from
 * AudioDataManager.folderAudioListMap once it loses its last observer.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.raldebex.md.database.entity.audio.MultiAudioFolder

internal class FolderVideoListLiveData(private val multiVideoFolder: MultiAudioFolder) :
    MutableLiveData<Any>() {
  override fun removeObserver(observer: Observer<in Any>) {
    // Must run before the check, or hasObservers would still count the observer being removed.
    super.removeObserver(observer)
    if (!hasObservers()) {
      AudioDataManager.folderAudioListMap.remove(multiVideoFolder)
    }
  }
}
