/*
 * Recomputes the largest-audio list and audio space totals only for LiveData that currently has
 * observers, skipping queries nobody would receive.
 */
package com.raldebex.md.datamanager.impl

internal class OtherLiveDataNotifyCoroutine {
  suspend fun run() {
    if (AudioDataManager.largestAudioList.hasObservers()) {
      AudioDataManager.largestAudioList.postValue(QueryLargestAudioListCoroutine()())
    }
    if (AudioDataManager.audioSpaceLiveData.hasObservers()) {
      AudioDataManager.audioSpaceLiveData.postValue(AudioDataManager.countAudioSpace(null, false))
    }
  }
}
