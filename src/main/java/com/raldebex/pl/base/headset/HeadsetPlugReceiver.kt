/*
 * Listens for the wired headset plug broadcast. On plug-in it registers HeadsetReceiver with
 * AudioManager as the media button receiver, and on unplug it unregisters it, so headset buttons
 * reach HeadsetReceiver only while a headset is inserted.
 */
package com.raldebex.pl.base.headset

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import app.log.PLog
import app.context.AppContext

class HeadsetPlugReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val intentAction = intent.action
        if (Intent.ACTION_HEADSET_PLUG == intentAction) {
            val audioManager =
                AppContext.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val name = ComponentName(
                AppContext.getContext().packageName,
                HeadsetReceiver::class.java.name
            )
            // The extra is 1 when a headset is plugged in; if the extra is missing, the default 0
            // is treated as unplugged.
            val state = intent.getIntExtra("state", 0)
            if (state == 1) {
                try {
                    // Only registration is guarded, and a failure is only logged.
                    audioManager.registerMediaButtonEventReceiver(name)
                } catch (e: Exception) {
                    PLog.error(HeadsetPlugReceiver::class.java.simpleName, e.message)
                }
            } else {
                audioManager.unregisterMediaButtonEventReceiver(name)
            }
        }
    }
}
