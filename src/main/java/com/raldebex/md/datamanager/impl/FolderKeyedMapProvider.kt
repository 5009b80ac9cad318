/*
 * Each call of this lambda returns a new, empty mutable map from MultiVideoFolder to Job.
 */
package com.raldebex.md.datamanager.impl

import com.raldebex.md.database.entity.video.MultiVideoFolder
import kotlinx.coroutines.Job

val folderKeyedMapProvider = {
    val initMap: MutableMap<MultiVideoFolder, Job> = mutableMapOf()
    initMap
}
