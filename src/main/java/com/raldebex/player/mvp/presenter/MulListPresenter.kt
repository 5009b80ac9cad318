package com.raldebex.player.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.mvp.base.ListView2
import com.raldebex.player.mvp.BasePresenter
import presenter.ViewLifecycle

/**
 * Presenter of a list screen: loadDatas observes the list of the requested type, for the given
 * owner, and hands each value to the view. A new load replaces the previous observation.
 */
abstract class MulListPresenter<V : ListView2<B>, M, B>(view: V) : BasePresenter<V, M>(view), ViewLifecycle {
    private var liveData: LiveData<List<B>>? = null
    private val observer = Observer<List<B>> { list ->
        mView?.setListData(list?.toMutableList() ?: mutableListOf())
    }

    /** The list to show for the given view type; null when there is none. */
    abstract fun createObservableByType(type: Int): LiveData<List<B>>?

    override fun loadDatas(type: Int, lifecycleOwner: LifecycleOwner) {
        liveData?.removeObserver(observer)
        liveData = createObservableByType(type)
        liveData?.observe(lifecycleOwner, observer)
    }

    override fun onDestroy() {
        liveData?.removeObserver(observer)
        liveData = null
        super.onDestroy()
    }
}
