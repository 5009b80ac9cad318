/*
 * Tracks whether casting is possible, meaning Wi-Fi is connected or the hotspot is on, and reports
 * the combined flag to listeners. register seeds both flags from the current system state, then
 * registers the lazily created WifiReceiver for Wi-Fi, connectivity and hotspot broadcasts. The
 * receiver updates the flags and calls notifyListeners only when a flag actually flips. unregister
 * must use the same receiver instance after register has run.
 */
package com.raldebex.tv.helper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import cast.listener.NetworkChangeListener
import app.log.PLog
import app.util2.NetworkUtils
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/*
* changed: wifi enabled or not
* */
class CastEnableHelper {

    /**
     * Keeps the last active network seen by the receiver; its type is compared with the next one
     * to skip broadcasts that do not change the network type.
     */
    private var lastNetworkInfo: NetworkInfo? = null
    private var wifiConnected: Boolean = false
    private var hotspotEnabled: Boolean = false

    private val receiverLazy = lazy { WifiReceiver() }
    private val listeners = ArrayList<NetworkChangeListener>()

    /**
     * A newly added listener gets onChange right away with the current state, so it does not wait
     * for a broadcast; adding the same listener again does nothing.
     */
    fun addListener(listener: NetworkChangeListener) {
        if (!listeners.contains(listener)) {
            listener.onChange(hotspotEnabled || wifiConnected)
            listeners.add(listener)
        }
    }

    fun clearListeners() {
        listeners.clear()
    }

    fun getWifiReceiver(): WifiReceiver {
        return receiverLazy.value
    }

    val isEnabled: Boolean
        get() = hotspotEnabled || wifiConnected

    /**
     * Reads the hotspot state through reflection on WifiManager's getWifiApState method and
     * WIFI_AP_STATE_ENABLED field. Any of the four caught reflection exceptions results in false.
     */
    fun isWifiApEnabled(context: Context): Boolean {
        try {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val method: Method = wifiManager.javaClass.getDeclaredMethod("getWifiApState")
            val tmp = method.invoke(wifiManager) as Int
            val field: Field = wifiManager.javaClass.getDeclaredField("WIFI_AP_STATE_ENABLED")
            val state = field.get(wifiManager) as Int
            return tmp == state
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }
        return false
    }

    fun register(context: Context) {
        // Both flags are seeded before registering, so isEnabled and addListener are correct
        // before the first broadcast arrives.
        wifiConnected = NetworkUtils.isWifiConnected(context)
        hotspotEnabled = isWifiApEnabled(context)
        val connectedFilter = IntentFilter()
        connectedFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        connectedFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        connectedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        connectedFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED")
        context.registerReceiver(getWifiReceiver(), connectedFilter)
    }

    fun removeListener(listener: NetworkChangeListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    fun unregister(context: Context) {
        // The lazy receiver is the same instance that register passed in, which unregisterReceiver
        // needs to match it.
        context.unregisterReceiver(getWifiReceiver())
    }

    inner class WifiReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if ("android.net.wifi.WIFI_AP_STATE_CHANGED" == intent.action) {
                // Any other value leaves hotspotEnabled unchanged, including the 0 default when
                // the extra is missing.
                val hotspotState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
                PLog.debug("CastWifiHelper", "state= $hotspotState")
                val oldHotspotEnabled = hotspotEnabled
                when (hotspotState) {
                    // WIFI_AP_STATE_ENABLED
                    13 -> hotspotEnabled = true
                    // WIFI_AP_STATE_DISABLED
                    11 -> hotspotEnabled = false
                }
                if (oldHotspotEnabled != hotspotEnabled) {
                    notifyListeners()
                }
            } else {
                // All the other registered actions end up here and are judged only by the current
                // active network.
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val ni: NetworkInfo? = cm.activeNetworkInfo

                val lastType = lastNetworkInfo?.type
                lastNetworkInfo = ni
                // If the type has not changed, the method returns early, and this includes null
                // followed by null. So the first broadcast with no network does nothing, while
                // going from mobile to Wi-Fi continues on.
                if (lastType == lastNetworkInfo?.type) return

                val oldWifiConnected = wifiConnected

                // When there is no active network, ni is null and the result is false.
                wifiConnected = ni?.type == ConnectivityManager.TYPE_WIFI

                if (oldWifiConnected != wifiConnected) {//Prevent repeated calls
                    notifyListeners()
                }

            }
        }

        fun notifyListeners() {
            // The combined flag is sent, so a Wi-Fi change while the hotspot is on still reports
            // true.
            val currentEnabled = hotspotEnabled || wifiConnected
            for (listener in listeners) {
                listener.onChange(currentEnabled)
            }
        }

    }
}
