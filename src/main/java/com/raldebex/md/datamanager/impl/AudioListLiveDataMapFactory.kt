/*
 * Creates a new, empty map from string keys to audio-list LiveData on every call. Being a
 * LinkedHashMap, it keeps keys in insertion order.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData

import com.raldebex.md.database.entity.audio.AudioInfo

internal object AudioListLiveDataMapFactory : () -> MutableMap<String, MutableLiveData<List<AudioInfo>>> {
  override fun invoke(): MutableMap<String, MutableLiveData<List<AudioInfo>>> = LinkedHashMap()
}
