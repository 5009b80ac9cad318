/*
 * Singleton factory that returns a new, empty MutableLiveData for a nullable song list on each
 * call, with no shared state.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import com.raldebex.md.database.entity.audio.AudioInfo

/**
 * 歌曲单例 LiveData 的工厂方法
 */
internal object AudioListLiveDataFactory : Function0<MutableLiveData<List<AudioInfo?>?>> {
    override fun invoke(): MutableLiveData<List<AudioInfo?>?> {
        return MutableLiveData()
    }
}
