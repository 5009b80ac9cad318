/*
 * Each call returns a new, empty mutable map pairing a MultiVideoFolder with a MutableLiveData of
 * RefreshStatus.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import com.raldebex.md.database.entity.video.MultiVideoFolder
import media.RefreshStatus

val folderStatusLiveMapProvider = {
    val initMap: MutableMap<MultiVideoFolder, MutableLiveData<RefreshStatus>> = mutableMapOf()
    initMap
}
