package com.raldebex.tv.provider

import android.content.Context
import androidx.mediarouter.media.MediaRouteDiscoveryRequest
import androidx.mediarouter.media.MediaRouteProvider
import androidx.mediarouter.media.MediaRouteProviderDescriptor

/**
 * Media route provider for Fire TV players (Amazon Fling) that offer the player service
 * [serviceId]. Its routes are the players the WhisperLink discovery reports; the Amazon SDK that
 * finds them is not available here, so while a discovery request is active it publishes an empty
 * route list (no player found).
 */
class FlingMediaRouteProviderCompat(context: Context, val serviceId: String) : MediaRouteProvider(context) {

    override fun onDiscoveryRequestChanged(request: MediaRouteDiscoveryRequest?) {
        descriptor = MediaRouteProviderDescriptor.Builder().build()
    }
}
