package com.lib.mvvm.vm

import androidx.fragment.app.Fragment

/**
 * A fragment whose screen state lives in a view model of type [T].
 */
abstract class VMFragment<T : AndroidViewModel> : Fragment()
