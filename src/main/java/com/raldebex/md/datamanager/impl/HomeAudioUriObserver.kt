/*
 * Callback for an audio URI change that ignores the URI and refreshes all audio only when
 * needsStoragePermission() returns true.
 */
package com.raldebex.md.datamanager.impl

import android.net.Uri

/**
 * 音频 URI 变化监听
 */
internal object HomeAudioUriObserver : Function1<Uri?, Unit> {
    override fun invoke(uri: Uri?) {
        AudioDataManager.apply {
            if (needsStoragePermission()) {
                refreshAllAudio()
            }
        }
    }
}
