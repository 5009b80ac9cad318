package com.raldebex.pl.base.utils

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.log.PLog

/**
 * Logs each fragment's lifecycle steps under the fragment's class name, as the activities log
 * their own.
 */
class FragmentLifecycleCallbacksPLogAdapter : FragmentManager.FragmentLifecycleCallbacks() {
    private fun log(f: Fragment, step: String) = PLog.debug(f.javaClass.simpleName, step)

    override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) = log(f, "onAttach")

    override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) = log(f, "onCreate")

    override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) =
        log(f, "onViewCreated")

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) = log(f, "onResume")

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) = log(f, "onPause")

    override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) = log(f, "onDestroyView")

    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) = log(f, "onDestroy")
}
