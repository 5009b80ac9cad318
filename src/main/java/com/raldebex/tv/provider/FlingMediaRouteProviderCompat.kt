package com.raldebex.tv.provider

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaItemStatus
import androidx.mediarouter.media.MediaRouteDescriptor
import androidx.mediarouter.media.MediaRouteDiscoveryRequest
import androidx.mediarouter.media.MediaRouteProvider
import androidx.mediarouter.media.MediaRouteProviderDescriptor
import androidx.mediarouter.media.MediaRouter
import androidx.mediarouter.media.MediaSessionStatus
import com.amazon.whisperlink.service.fling.media.SimplePlayerService
import com.amazon.whisperlink.util.CymeRenUtil
import com.amazon.whisperlink.util.ServiceConnection
import connection.ConnectionCallback
import devicepicker.DefaultDeviceDataSource
import devicepicker.DeviceDataSourceCache
import devicepicker.DeviceSource
import devicepicker.DeviceSourceListener
import discovery.rpc.Description
import discovery.rpc.Device
import org.json.JSONObject
import playback.PlayerState
import playback.SeekMode
import rpc.util.ServiceClient
import java.util.UUID
import java.util.concurrent.Executors

/**
 * Media route provider for Fire TV players (Amazon Fling) that offer the player service
 * [serviceId]. While a discovery request is active it binds to the WhisperLink platform and lists,
 * as remote-playback routes, the devices the registrar knows with that service (the app's
 * DefaultDeviceDataSource); a route's controller turns the remote-playback requests into calls on
 * that device's Fling player service.
 */
class FlingMediaRouteProviderCompat(context: Context, val serviceId: String) : MediaRouteProvider(context),
    DeviceSourceListener, ConnectionCallback {

    private val main = Handler(Looper.getMainLooper())
    private val calls = Executors.newSingleThreadExecutor()
    private var source: DefaultDeviceDataSource? = null
    private val devices = HashMap<String, Device>()

    override fun onDiscoveryRequestChanged(request: MediaRouteDiscoveryRequest?) {
        if (request != null && source == null) {
            com.amazon.whisperlink.services.android.PlatformConnection.bind(context, this)
        } else if (request == null && source != null) {
            source?.removeListener(this)
            DeviceDataSourceCache.removeDataSource(source)
            source = null
            com.amazon.whisperlink.services.android.PlatformConnection.unbind(this)
        }
    }

    override fun onConnected() {
        if (source != null) return
        if (discoveryRequest == null) {
            com.amazon.whisperlink.services.android.PlatformConnection.unbind(this)
            return
        }
        source = DeviceDataSourceCache.getDataSource(listOf(serviceId)).also {
            it.addListener(this)
            // Devices are found over "inet"; the in-process channel reaches a device hosted here.
            it.setTransports(setOf("inet", "cloud", com.amazon.cymeren.platform.PlatformContext.getInstance().getInternalChannelId()))
            it.setUpAsync()
            it.refresh()
        }
    }

    override fun onDisconnected() {}

    override fun onConnectFailed(error: Int) {}

    override fun onDisconnectFailed(error: Int) {}

    override fun dataSourceUpdated(source: DeviceSource) = publish(source.devices)

    override fun deviceAdded(source: DeviceSource, device: Device) = publish(source.devices)

    override fun deviceRemoved(source: DeviceSource, device: Device) = publish(source.devices)

    private fun publish(found: List<Device>) {
        main.post {
            devices.clear()
            val builder = MediaRouteProviderDescriptor.Builder()
            for (device in found) {
                devices[device.uuid] = device
                builder.addRoute(
                    MediaRouteDescriptor.Builder(device.uuid, device.displayName ?: device.uuid)
                        .setDescription(device.exInfo?.model ?: "")
                        .addControlFilter(CONTROLS)
                        .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                        .setEnabled(true)
                        .build()
                )
            }
            descriptor = builder.build()
        }
    }

    override fun onCreateRouteController(routeId: String): RouteController? =
        devices[routeId]?.let { FlingRouteController(it) }

    /** Sends a route's remote-playback requests to the Fling player service of its device. */
    inner class FlingRouteController(private val device: Device) : RouteController() {
        private var sessionId: String? = null
        private var itemId: String? = null
        private var statusReceiver: PendingIntent? = null

        private val connection = ServiceConnection<SimplePlayerService, ServiceClient>(
            device, Description().apply { sid = serviceId }, null, false
        )

        private fun player(): SimplePlayerService = connection.connect()

        override fun onRelease() = connection.close()

        override fun onControlRequest(intent: Intent, callback: MediaRouter.ControlRequestCallback?): Boolean {
            val action = intent.action
            if (action !in ACTIONS) return false
            calls.execute {
                try {
                    val result = handle(intent, action!!)
                    main.post { callback?.onResult(result) }
                } catch (e: Exception) {
                    main.post { callback?.onError(e.message, null) }
                }
            }
            return true
        }

        private fun handle(intent: Intent, action: String): Bundle {
            var item = false
            when (action) {
                MediaControlIntent.ACTION_START_SESSION -> sessionId = UUID.randomUUID().toString()
                MediaControlIntent.ACTION_END_SESSION -> {}
                MediaControlIntent.ACTION_PLAY -> {
                    val player = player()
                    player.setMediaSource(sessionId, intent.dataString, false, false, sender())
                    val position = intent.getLongExtra(MediaControlIntent.EXTRA_ITEM_CONTENT_POSITION, 0L)
                    if (position > 0) player.seek(SeekMode.ABSOLUTE, position)
                    itemId = UUID.randomUUID().toString()
                    statusReceiver = intent.getParcelableExtra(MediaControlIntent.EXTRA_ITEM_STATUS_UPDATE_RECEIVER)
                    item = true
                }
                MediaControlIntent.ACTION_SEEK -> {
                    player().seek(SeekMode.ABSOLUTE, intent.getLongExtra(MediaControlIntent.EXTRA_ITEM_CONTENT_POSITION, 0L))
                    item = true
                }
                MediaControlIntent.ACTION_GET_STATUS -> item = true
                MediaControlIntent.ACTION_PAUSE -> player().pause()
                MediaControlIntent.ACTION_RESUME -> player().play()
                MediaControlIntent.ACTION_STOP -> player().stop()
                MediaControlIntent.ACTION_SEND_MESSAGE -> {
                    val message = intent.getBundleExtra(MediaControlIntent.EXTRA_MESSAGE)
                    val step = message?.getInt(message.getString("SEND_MESSAGE") ?: "") ?: 0
                    if (step == 0) throw IllegalArgumentException("Unsupported message")
                    player().seek(SeekMode.RELATIVE, step.toLong())
                }
            }
            val result = Bundle()
            result.putString(MediaControlIntent.EXTRA_SESSION_ID, sessionId)
            result.putBundle(
                MediaControlIntent.EXTRA_SESSION_STATUS,
                MediaSessionStatus.Builder(
                    if (action != MediaControlIntent.ACTION_END_SESSION) MediaSessionStatus.SESSION_STATE_ACTIVE
                    else MediaSessionStatus.SESSION_STATE_ENDED
                ).build().asBundle()
            )
            if (action == MediaControlIntent.ACTION_END_SESSION) sessionId = null
            if (sessionId != null && action !in SESSION_ACTIONS) {
                val status = itemStatus(player())
                if (item) {
                    result.putString(MediaControlIntent.EXTRA_ITEM_ID, itemId)
                    result.putBundle(MediaControlIntent.EXTRA_ITEM_STATUS, status.asBundle())
                }
                // The client's update receiver is an immutable PendingIntent (mediarouter 1.3), which
                // drops a fill-in's extras; this provider runs in the client's own app, so it sends
                // the update to the client's receiver action itself.
                if (statusReceiver != null) {
                    context.sendBroadcast(Intent(ITEM_STATUS_CHANGED).setPackage(context.packageName)
                        .putExtra(MediaControlIntent.EXTRA_SESSION_ID, sessionId)
                        .putExtra(MediaControlIntent.EXTRA_ITEM_ID, itemId)
                        .putExtra(MediaControlIntent.EXTRA_ITEM_STATUS, status.asBundle()))
                }
            }
            return result
        }

        private fun itemStatus(player: SimplePlayerService): MediaItemStatus {
            val state = when (player.status.state) {
                PlayerState.PLAYING -> MediaItemStatus.PLAYBACK_STATE_PLAYING
                PlayerState.PAUSED -> MediaItemStatus.PLAYBACK_STATE_PAUSED
                PlayerState.PREPARING_MEDIA, PlayerState.SEEKING -> MediaItemStatus.PLAYBACK_STATE_BUFFERING
                PlayerState.FINISHED -> MediaItemStatus.PLAYBACK_STATE_FINISHED
                PlayerState.ERROR -> MediaItemStatus.PLAYBACK_STATE_ERROR
                PlayerState.NO_SOURCE -> MediaItemStatus.PLAYBACK_STATE_CANCELED
                else -> MediaItemStatus.PLAYBACK_STATE_PENDING
            }
            val builder = MediaItemStatus.Builder(state)
            if (state != MediaItemStatus.PLAYBACK_STATE_CANCELED) {
                builder.setContentPosition(player.position).setContentDuration(player.duration)
            }
            return builder.build()
        }

        /** Who is casting, as the player service records it. */
        private fun sender(): String = JSONObject()
            .put("Manufacturer", Build.MANUFACTURER)
            .put("DeviceModel", Build.MODEL)
            .put("OSVersion", Build.VERSION.RELEASE)
            .put("PackageName", context.packageName)
            .put("Uuid", CymeRenUtil.getLocalUuid())
            .toString()
    }

    private companion object {
        const val ITEM_STATUS_CHANGED = "androidx.mediarouter.media.actions.ACTION_ITEM_STATUS_CHANGED"
        val ACTIONS = listOf(
            MediaControlIntent.ACTION_PLAY, MediaControlIntent.ACTION_SEEK, MediaControlIntent.ACTION_GET_STATUS,
            MediaControlIntent.ACTION_PAUSE, MediaControlIntent.ACTION_RESUME, MediaControlIntent.ACTION_STOP,
            MediaControlIntent.ACTION_START_SESSION, MediaControlIntent.ACTION_GET_SESSION_STATUS,
            MediaControlIntent.ACTION_END_SESSION,
            MediaControlIntent.ACTION_SEND_MESSAGE
        )
        val SESSION_ACTIONS = listOf(
            MediaControlIntent.ACTION_START_SESSION, MediaControlIntent.ACTION_GET_SESSION_STATUS,
            MediaControlIntent.ACTION_END_SESSION
        )
        val CONTROLS = IntentFilter().apply {
            addCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
            ACTIONS.forEach { addAction(it) }
        }
    }
}
