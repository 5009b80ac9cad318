/*
 * Lambda that returns a new MutableLiveData of RefreshStatus per call.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import media.RefreshStatus

val statusLiveDataProvider ={ MutableLiveData<RefreshStatus>() }
