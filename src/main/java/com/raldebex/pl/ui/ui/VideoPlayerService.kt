package com.raldebex.pl.ui.ui

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import app.decoder.VideoPlayerPresenter
import app.notification.VideoNotification

/**
 * Keeps the player of one presenter alive in audio (background) mode: a foreground service
 * whose ongoing notification follows the presenter's playback and carries its controls.
 */
class VideoPlayerService : Service() {

    private var notification: VideoNotification? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val tag = intent?.getStringExtra(EXTRA_TAG)
        if (tag == null) {
            stopSelf()
            return START_NOT_STICKY
        }
        val videoNotification = notification ?: VideoNotification().also { notification = it }
        videoNotification.showNotification(this, tag)
        videoNotification.getNotification()?.let { startForeground(NOTIFICATION_ID, it) }
        VideoPlayerPresenter.getOrCreate(tag).setPlayerListener(videoNotification)
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        notification?.cancelNotification()
        notification = null
        stopForeground(true)
        super.onDestroy()
    }

    companion object {
        /** The id VideoNotification posts under, so the foreground notification is the same one. */
        private const val NOTIFICATION_ID = 101
        const val EXTRA_TAG = "tag"
        const val EXTRA_FROM_BACKGROUND = "from_background"

        /**
         * Starts (or refreshes) the service for the presenter with this key; fromBackground tells
         * whether the player is leaving the screen rather than switching to audio in it.
         */
        @JvmStatic
        fun start(context: Context, presenterKey: String, fromBackground: Boolean) {
            val intent = Intent(context, VideoPlayerService::class.java)
                .putExtra(EXTRA_TAG, presenterKey)
                .putExtra(EXTRA_FROM_BACKGROUND, fromBackground)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        @JvmStatic
        fun stop(context: Context) {
            context.stopService(Intent(context, VideoPlayerService::class.java))
        }
    }
}
