/*
 * Shows an ongoing notification with a custom layout for the video playing under a presenter tag,
 * and keeps it in step with playback. showNotification creates the channel, the layout, the button
 * PendingIntents and the builder, then posts the notification and starts a cover image load. As a
 * VideoPlayerListener it then changes the shared remoteViews and reposts through
 * refreshNotification, which rebuilds from the stored builder. showNotification must run before
 * any listener callback, since those dereference remoteViews and builder with !!.
 * cancelNotification drops the manager so that later refreshes do nothing.
 */
package app.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.context.AppContext
import app.decoder.VideoPlayerPresenter
import app.log.PLog
import app.media.utils.YoutubeThumbnails
import app.player3.PlayerUIEntity
import app.util2.DensityUtils
import com.bumptech.glide.Glide
import com.raldebex.app.R
import com.raldebex.pl.ui.ui.VideoNotificationReceiver
import com.raldebex.pl.ui.ui.VideoPlayerService
import listener.VideoPlayerListener
import service.ServiceLocator
import player2.PlayerHost
import target.BitmapTarget
import com.bumptech.glide.request.transition.Transition

class VideoNotification : VideoPlayerListener {

    /**
     * A single fixed id means every post replaces the same notification and one cancel removes it.
     */
    private val NOTIFICATION_ID = 101

    private var notificationManager: NotificationManager? = null
    private var builder: NotificationCompat.Builder? = null
    private var remoteViews: RemoteViews? = null
    private var notification: Notification? = null
    private var coverTarget: BitmapTarget<Bitmap>? = null
    /**
     * Records whether the most recent post threw, so callers can check with isFailed().
     */
    private var isFailed = false
    fun getNotification(): Notification? = notification
    fun isFailed(): Boolean = isFailed

    fun putTag(intent: Intent, tag: String) {
        intent.putExtra("tag", tag)
    }

    fun showNotification(context: Context, tag: String) {
        // The manager is cached until cancelNotification clears it. A later showNotification
        // fetches it again.
        if (notificationManager == null) {
            notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        val CHANNEL_ID = "channel_id_101"
        // Channels exist only on O and later. Turning off sound, lights and vibration keeps the
        // frequent reposts on play and pause silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(CHANNEL_ID, "PLAYit", NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.setSound(null, null)
            notificationChannel.vibrationPattern = longArrayOf(0)
            notificationChannel.enableLights(false)
            notificationChannel.enableVibration(false)
            notificationManager!!.createNotificationChannel(notificationChannel)
        }

        var intent = Intent(context, VideoNotificationReceiver::class.java)
        intent.action = "notify_click"
        putTag(intent, tag)
        // All five broadcasts use request code 0 and the same receiver, but their actions differ,
        // so each one gets its own PendingIntent. FLAG_UPDATE_CURRENT swaps in the newest tag
        // extra.
        val contentIntent = PendingIntent.getBroadcast(context.applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        remoteViews = RemoteViews(context.packageName, R.layout.audio_notification_mini_view)
        bindActionIntents(remoteViews!!, context, tag)

        // The presenter for this tag must already have a current video, since the !! throws
        // otherwise.
        val presenter = VideoPlayerPresenter.getOrCreate(tag)

        remoteViews!!.setTextViewText(R.id.audio_notify_audio_name, presenter.currentVideo!!.videoInfo.title)

        // The button shows the action it will trigger: the stop icon while playing and the start
        // icon while paused.
        if (presenter.isPlayingState) {
            remoteViews!!.setImageViewResource(R.id.audio_notify_state, R.drawable.audio_ic_notify_stop)
        } else {
            remoteViews!!.setImageViewResource(R.id.audio_notify_state, R.drawable.audio_ic_notify_start)
        }
        //必要设置，否则不会显示
        val playerHost = ServiceLocator.get(PlayerHost::class.java)
        val smallImage = playerHost?.styleRes ?: R.drawable.base_icon_image
        builder = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallImage)
                .setColor(Color.parseColor("#ffffffff"))
                .setShowWhen(false)
                .setOngoing(true)
                .setContentIntent(contentIntent)
                .setContent(remoteViews)
                .setVibrate(longArrayOf(0))

        // This first build has only the ongoing flag from the builder. FLAG_NO_CLEAR is added only
        // when refreshNotification rebuilds.
        notification = builder!!.build()

        val entity = presenter.currentVideo!!

        // The cover loads asynchronously. When it arrives, its callback changes remoteViews and
        // reposts through refreshNotification.
        updateCover(entity)

        // Only these two exceptions are caught and logged here. refreshNotification catches any
        // Exception.
        try {
            notificationManager!!.notify(NOTIFICATION_ID, notification!!)
            isFailed = false
        } catch (e: SecurityException) {
            isFailed = true
            PLog.warnThrowable(VideoNotification::class.java.simpleName, e.message, e)
        } catch (e: IllegalStateException) {
            isFailed = true
            PLog.warn("VideoNotification", e.message)
        }
    }

    /**
     * Four buttons each get a broadcast with their own action and the same tag, so the receiver
     * can tell which button was pressed and for which player.
     */
    private fun bindActionIntents(remoteViews: RemoteViews, context: Context, tag: String) {
        var intent = Intent(context, VideoNotificationReceiver::class.java)
        intent.action = "notify_close"
        putTag(intent, tag)
        val close = PendingIntent.getBroadcast(context.applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        remoteViews.setOnClickPendingIntent(R.id.audio_notify_close, close)

        intent = Intent(context, VideoNotificationReceiver::class.java)
        intent.action = "notify_next"
        putTag(intent, tag)
        val next = PendingIntent.getBroadcast(context.applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        remoteViews.setOnClickPendingIntent(R.id.audio_notify_next, next)

        intent = Intent(context, VideoNotificationReceiver::class.java)
        intent.action = "notify_pre"
        putTag(intent, tag)
        val pre = PendingIntent.getBroadcast(context.applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        remoteViews.setOnClickPendingIntent(R.id.audio_notify_prev, pre)

        intent = Intent(context, VideoNotificationReceiver::class.java)
        intent.action = "notify_toggle"
        putTag(intent, tag)
        val state = PendingIntent.getBroadcast(context.applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        remoteViews.setOnClickPendingIntent(R.id.audio_notify_state, state)
    }

    /**
     * This returns early before the first show or after a cancel, so late callbacks cannot repost.
     * The builder's content view is the same remoteViews object, so changes made to it show up in
     * the rebuild.
     */
    private fun refreshNotification() {
        if (notificationManager == null) {
            return
        }
        notification = builder!!.build()
        //不需要维持清除通知栏
        notification!!.flags = Notification.FLAG_NO_CLEAR
        try {
            notificationManager!!.notify(NOTIFICATION_ID, notification!!)
            isFailed = false
        } catch (e: IllegalStateException) {
            isFailed = true
            PLog.warn("VideoNotification", e.message)
        } catch (e: Exception) {
            isFailed = true
            PLog.warnThrowable("VideoNotification", e.message, e)
        }
    }

    /**
     * The pending cover load is cleared first so a late bitmap cannot repost the notification
     * after it is cancelled; the manager is let go so a later play or pause cannot either.
     */
    fun cancelNotification() {
        coverTarget?.let {
            Glide.with(AppContext.getContext()).clear(it)
        }
        if (notificationManager != null) {
            notificationManager!!.cancel(NOTIFICATION_ID)
            notificationManager = null
        }
    }

    private fun updateCover(videoInfo: PlayerUIEntity?) {
        // The 60dp target is converted to pixels for both sides. At a density factor of 3, for
        // example, the bitmap is 180×180.
        val size = DensityUtils.dp2px(AppContext.getContext(), 60f)

        val url: String?
        if (videoInfo!!.isDownloaded) {
            url = YoutubeThumbnails.thumbnailUrl(videoInfo.source!!)
        } else {
            url = videoInfo.path
        }
        // Clearing the old target stops an earlier, slower load from overwriting the cover of a
        // newer video.
        coverTarget?.let {
            Glide.with(AppContext.getContext()).clear(it)
        }

        coverTarget = object : BitmapTarget<Bitmap>(size, size) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                remoteViews?.let {
                    // The copy is separate from the bitmap Glide manages, and RGB_565 uses 2 bytes
                    // per pixel instead of ARGB_8888's 4. A 180×180 cover therefore takes 64,800
                    // bytes instead of 129,600, and its alpha channel is dropped.
                    val bitmap = resource.copy(Bitmap.Config.RGB_565, false)
                    it.setImageViewBitmap(R.id.audio_notify_img, bitmap)
                    // The title is set again from the same entity, so the cover and the name
                    // always belong to one video.
                    it.setTextViewText(R.id.audio_notify_audio_name, videoInfo.videoInfo.title)
                    refreshNotification()
                }
            }
        }

        Glide.with(AppContext.getContext())
                .asBitmap()
                .load(url)
                .into(coverTarget!!)
    }

    /**
     * A new video changes the cover and the title only. The play-state icon keeps its value until
     * the next start or pause callback.
     */
    override fun onVideoInfo(videoInfo: PlayerUIEntity) {
        updateCover(videoInfo)
    }

    override fun onPlayerStart() {
        // This relies on showNotification having created remoteViews, and the !! throws if it has
        // not.
        remoteViews!!.setImageViewResource(R.id.audio_notify_state, R.drawable.audio_ic_notify_stop)
        refreshNotification()
    }

    override fun onPlayerPause() {
        remoteViews!!.setImageViewResource(R.id.audio_notify_state, R.drawable.audio_ic_notify_start)
        refreshNotification()
    }

    override fun onPlayerError() {
        // On a player error the whole service is stopped and the notification is not updated.
        VideoPlayerService.stop(AppContext.getContext())
    }
}
