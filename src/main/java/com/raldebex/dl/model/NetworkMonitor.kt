package com.raldebex.dl.model

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager

/**
 * The device's connection as the downloads see it: whether any network is up, whether it is
 * Wi-Fi (for Wi-Fi-only downloads) and its type name for reports.
 */
@SuppressLint("MissingPermission")
object NetworkMonitor {
    @JvmField
    val instance = this

    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    private fun activeNetwork() = (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
        ?.activeNetworkInfo

    fun isNetworkAvailable(): Boolean = activeNetwork()?.isConnected == true

    fun isConnected(): Boolean = isNetworkAvailable()

    fun isWifiConnected(): Boolean = activeNetwork()?.let { it.isConnected && it.type == ConnectivityManager.TYPE_WIFI } == true

    fun getNetworkType(): String = activeNetwork()?.takeIf { it.isConnected }?.let {
        if (it.type == ConnectivityManager.TYPE_WIFI) "wifi" else it.typeName.lowercase()
    } ?: "not_net"
}
