/*
 * Singleton factory that returns a new, empty MutableLiveData for an album list on each call; it
 * keeps no state, so no two calls share a result.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import com.raldebex.md.database.entity.audio.AlbumInfo

/**
 * 专辑单例 LiveData 的工厂方法
 */
internal object AlbumListLiveDataFactory : Function0<MutableLiveData<List<AlbumInfo>>> {
    override fun invoke(): MutableLiveData<List<AlbumInfo>> {
        return MutableLiveData()
    }
}
