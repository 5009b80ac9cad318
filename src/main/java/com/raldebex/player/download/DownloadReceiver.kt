package com.raldebex.player.download

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.download5.DownloadManager
import com.raldebex.player.ui.activity.HomeActivity

/**
 * Taps on a download's notification ("notify_task_click" with its task_key): a finished download
 * opens in the player, any other brings the app to the front.
 */
class DownloadReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != "notify_task_click") return
        val taskKey = intent.getStringExtra("task_key") ?: return
        val home = Intent(context, HomeActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val task = DownloadManager.instance.getAllTasks().firstOrNull { it.taskKey == taskKey }
        if (task != null) {
            home.putExtra("go_video_player", true).putExtra("task_key", taskKey)
        }
        context.startActivity(home)
    }
}
