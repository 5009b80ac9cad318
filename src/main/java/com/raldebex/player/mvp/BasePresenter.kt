/*
 * Base presenter that holds a view, a model and a Context, and forwards destruction to child
 * presenters. The constructor resolves the Context from the kind of view passed in. onDestroy
 * tears down the children and then drops the view and model references.
 */
package com.raldebex.player.mvp

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import app.context.AppContext
import app.mvp.base.BaseView
import app.mvp.base.Lifecycle2

abstract class BasePresenter <V:BaseView,M>( mView:V?): Lifecycle2, LifecycleObserver {
    val TAG = javaClass.simpleName
    var mChildPresenters: MutableList<Lifecycle2>? = null
    @JvmField
    var mView: V? = mView
    @JvmField
    var context: Context? = null
    open var mModel: M? = null
    /**
     * The list is created on first use, so a presenter with no children keeps it null.
     */
    fun addChildPresenter(iPresenter: Lifecycle2) {
        if (mChildPresenters == null) mChildPresenters = ArrayList()
        mChildPresenters!!.add(iPresenter)
    }

    abstract override fun onCreate()

    /**
     * Children are destroyed in the order they were added. The view and model are cleared
     * afterwards, so later callbacks that check mView see null.
     */
    override fun onDestroy() {
        if (mChildPresenters != null) {
            for (lifecycle2 in mChildPresenters!!) {
                lifecycle2.onDestroy()
            }
        }
        mView = null
        mModel = null
    }

    init {
        // An Activity is itself a Context. A null view, or one of none of the listed kinds, falls
        // back to AppContext.context.
        context = when (mView) {
            is Fragment -> mView.context
            is Activity -> mView
            is View -> mView.context
            is Dialog -> mView.context
            else -> {
                AppContext.context
            }
        }
        if (mChildPresenters != null) {
            for (presenter in mChildPresenters!!) {
                presenter.onCreate()
            }
        }
    }
}
