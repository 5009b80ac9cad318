/*
 * Turns a list LiveData supplied by a subclass into screen state. bindListLiveData observes it
 * with the given owner, and each emission goes through onListLiveDataUpdate. That method caches
 * the list, fires an empty or list event, and binds non-empty lists, wrapped in DiffWrapper when
 * isUsedDiff is true.
 */
package com.raldebex.player.base.vm.list

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.lib.mvvm.vm.AndroidViewModel
import diff.DiffWrapper

abstract class BaseListViewModel<DATA>(context: Context) :
    AndroidViewModel(context) {
    var listData: List<DATA>? = null

    abstract fun listLiveData(owner: LifecycleOwner): LiveData<List<DATA>?>

    fun bindListLiveData(owner: LifecycleOwner) {
        listLiveData(owner).observe(owner) { listData: List<DATA>? ->
            onListLiveDataUpdate(
                listData
            )
        }
    }

    open fun isUsedDiff(): Boolean {
        return false
    }

    open fun onListLiveDataUpdate(listData: List<DATA>?) {
        val tmp = listData
        this.listData = listData
        // Null and empty lists both fire show_empty without calling setBindingValue, so whatever
        // list_data was bound before stays bound.
        if (listData == null || listData.isEmpty()) {
            fireEvent("show_empty")
        } else {
            fireEvent("show_list")
            setBindingValue(
                "list_data",
                if (isUsedDiff()) DiffWrapper(listData) else tmp
            )
        }
    }

    companion object
}
