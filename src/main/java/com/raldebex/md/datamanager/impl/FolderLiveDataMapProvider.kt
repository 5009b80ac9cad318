/*
 * Each call of this lambda returns a new, empty mutable map from MultiVideoFolder to the
 * MutableLiveData holding that folder's VideoInfo list.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import com.raldebex.md.database.entity.video.MultiVideoFolder
import com.raldebex.md.database.entity.video.VideoInfo

val folderLiveDataMapProvider = {
    val initMap: MutableMap<MultiVideoFolder, MutableLiveData<List<VideoInfo>>> = mutableMapOf()
    initMap
}
