/*
 * Builds a JSON snapshot of the device's network state: availability, network type, Wi-Fi signal
 * when the type is wifi, the first usable IPv4 address, and the app's public parameters minus a
 * fixed set of keys. collect reads everything fresh on each call and keeps no state between calls,
 * so destroy has nothing to release. An exception partway through stops filling and adds an error
 * entry beside whatever keys were already put.
 */
package app.network

import android.content.Context
import android.net.wifi.WifiManager
import app.util2.NetworkUtils
import com.raldebex.player.IsOnApplication
import java.net.Inet4Address
import java.net.NetworkInterface
import org.json.JSONObject
import app.params.AppParams

class NetworkInfo2 : NetProbe {
    override fun collect(): JSONObject {
        return JSONObject().apply {
            try {
                val ctx = IsOnApplication.getApplication()
                put("isNetworkAvailable", NetworkUtils.isNetworkAvailable(ctx))
                val type = NetworkUtils.getNetworkType(ctx)
                put("netWorkType", type)
                // Only the exact string wifi triggers the RSSI read; any other type leaves both
                // Wi-Fi keys absent.
                if (type == "wifi") {
                    val rssi = readWifiRssi(ctx)
                    put("wifiRssi", rssi)
                    // Maps the RSSI in dBm onto one of five levels, 0 through 4.
                    put("wifiSignalLevel", WifiManager.calculateSignalLevel(rssi, 5))
                }
                put("ip", findLocalIp())
                // The listed keys are dropped from the map before copying, so they never reach the
                // JSON; every other public parameter is copied under its own key.
                AppParams.allPublicParams().apply {
                    remove("dev_first_install_time")
                    remove("anm")
                    remove("sub")
                    remove("gaid")
                    remove("rmc_time")
                    remove("dev_channel")
                    remove("pkg")
                    remove("uuid")
                    remove("sid")
                    remove("bucket")
                    remove("abslot")
                }.forEach { (k, v) -> put(k, v) }
            } catch (e: Exception) {
                put("error", e.toString())
            }
        }
    }

    override fun destroy() {
    }

    companion object NetworkHelper {
        /**
         * Walks every interface and its addresses in enumeration order and returns the first IPv4
         * address that is neither loopback nor link-local; an empty string means none was found or
         * enumeration threw.
         */
        fun findLocalIp(): String {
            try {
                val en = NetworkInterface.getNetworkInterfaces()
                if (en != null) {
                    while (en.hasMoreElements()) {
                        val networkInterface = en.nextElement()
                        val enumIpAddr = networkInterface.inetAddresses
                        while (enumIpAddr.hasMoreElements()) {
                            val inetAddress = enumIpAddr.nextElement()
                            if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address && !inetAddress.isLinkLocalAddress) {
                                return inetAddress.hostAddress
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        /**
         * Returns the RSSI of the current Wi-Fi connection, or 0 if the Wi-Fi service or its
         * connection info cannot be read.
         */
        fun readWifiRssi(context: Context): Int {
            try {
                val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val wifiInfo = wifiManager.connectionInfo
                val rssi = wifiInfo.rssi
                return rssi
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return 0
        }
    }
}
