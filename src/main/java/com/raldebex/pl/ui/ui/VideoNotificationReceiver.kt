package com.raldebex.pl.ui.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.decoder.VideoPlayerPresenter
import com.raldebex.player.ui.activity.HomeActivity

/**
 * Handles the buttons of the background-play notification (VideoNotification) for the player
 * whose tag the broadcast carries.
 */
class VideoNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val tag = intent.getStringExtra("tag") ?: return
        val presenter = VideoPlayerPresenter.getOrCreate(tag)
        when (intent.action) {
            "notify_toggle" -> presenter.togglePlayPause()
            "notify_next" -> presenter.playNext()
            "notify_pre" -> presenter.playPrevious()
            "notify_close" -> {
                presenter.pause()
                presenter.stopBackgroundPlay()
                VideoPlayerService.stop(context)
            }
            "notify_click" -> {
                // The same relaunch as the player's own "back to video" path.
                val open = Intent(context, HomeActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("recreate_audio_mode_video_player", true)
                    .putExtra("session_tag", tag)
                    .putExtra("from", "notification")
                context.startActivity(open)
            }
        }
    }
}
