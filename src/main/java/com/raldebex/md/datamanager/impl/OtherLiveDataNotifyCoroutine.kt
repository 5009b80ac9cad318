package com.raldebex.md.datamanager.impl

internal class OtherLiveDataNotifyCoroutine {
  suspend fun run() {
    // Each query runs only while someone observes. Unobserved holders are skipped and keep their
    // old value.
    if (AudioDataManager.instance.largestAudioList().hasObservers()) {
      AudioDataManager.instance.largestAudioList().postValue(AudioDataManager.instance.queryLargestAudioList())
    }
    if (AudioDataManager.instance.audioSpaceLiveData().hasObservers()) {
      AudioDataManager.instance.audioSpaceLiveData().postValue(AudioDataManager.instance.queryAudioSpace())
    }
  }
}
