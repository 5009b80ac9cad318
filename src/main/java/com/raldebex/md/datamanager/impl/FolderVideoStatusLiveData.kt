/*
 * Status LiveData bound to one MultiAudioFolder. When its last observer is removed, it drops that
 * folder's entry from AudioDataManager.folderAudioStatusMap.
 */
package com.raldebex.md.datamanager.impl

import media.RefreshStatus

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.raldebex.md.database.entity.audio.MultiAudioFolder

internal class FolderVideoStatusLiveData(private val multiVideoFolder: MultiAudioFolder) :
    MutableLiveData<RefreshStatus>() {
  override fun removeObserver(observer: Observer<in RefreshStatus>) {
    // Calling super first is needed. Without it, hasObservers would still count this observer and
    // the entry would stay.
    super.removeObserver(observer)
    if (!hasObservers()) {
      AudioDataManager.folderAudioStatusMap.remove(multiVideoFolder)
    }
  }
}
