/*
 * Lambda that returns a new, empty MutableLiveData of VideoInfo lists per call.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import com.raldebex.md.database.entity.video.VideoInfo

val videoListLiveDataProvider = {
    MutableLiveData<List<VideoInfo>>()
}
