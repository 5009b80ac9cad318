/*
 * Hands out a new, empty MutableLiveData for an artist list each time the object is invoked.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData

import com.raldebex.md.database.entity.audio.ArtistInfo

internal object ArtistListLiveDataFactory : () -> MutableLiveData<List<ArtistInfo>> {
  override fun invoke(): MutableLiveData<List<ArtistInfo>> = MutableLiveData()
}
