/*
 * Singleton factory that returns a new, empty mutable map on each call, to hold status LiveData
 * keyed by a nullable string id.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import media.RefreshStatus

/**
 * 状态 LiveData 集合的单例工厂
 */
internal object AlbumStatusMapFactory :
    Function0<MutableMap<String?, MutableLiveData<RefreshStatus?>?>> {
    override fun invoke(): MutableMap<String?, MutableLiveData<RefreshStatus?>?> {
        return mutableMapOf()
    }
}
