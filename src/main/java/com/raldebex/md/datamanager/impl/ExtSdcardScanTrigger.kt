package com.raldebex.md.datamanager.impl

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import scope.IoScopeHolder

internal object ExtSdcardScanTrigger : () -> Unit {

    override fun invoke() {
        // The launched Job is dropped, so callers can neither wait for the scan nor cancel it.
        IoScopeHolder.ioScope.launch {
            // Short pause before scanning the external SD card folder.
            delay(500)
            AudioDataManager.refreshAllAudio()
        }
    }
}
