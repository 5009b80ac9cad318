package com.lib.mvvm.vm

import android.content.Context

/**
 * A [BaseViewModel] that holds the context it was made with (VMFactory passes the activity's).
 */
open class AndroidViewModel(val context: Context) : BaseViewModel()
