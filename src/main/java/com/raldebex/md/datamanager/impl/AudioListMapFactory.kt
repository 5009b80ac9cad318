/*
 * Singleton factory that creates a new, empty mutable map on each call, to hold song-list LiveData
 * keyed by a nullable string id.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import com.raldebex.md.database.entity.audio.AudioInfo

/**
 * 歌曲列表的集合的单例工厂
 */
internal object AudioListMapFactory : Function0<MutableMap<String?, MutableLiveData<List<AudioInfo?>?>?>> {
    override fun invoke(): MutableMap<String?, MutableLiveData<List<AudioInfo?>?>?> {
        return mutableMapOf()
    }
}
