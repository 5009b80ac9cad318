/*
 * Formats a millisecond duration as an "HH:MM:SS" clock string and reads the SSID of the currently
 * connected Wi-Fi network.
 */
package com.raldebex.tv

import android.content.Context
import android.net.wifi.WifiManager

object Utils {
    /**
     * Each field is zero-padded to two digits, but hours are not wrapped, so 100 hours or more
     * print in full. For example, 3725000 ms is 3725 s, which gives 1 h, 2 min and 5 s, shown as
     * "01:02:05".
     */
    @JvmStatic
    fun convertTime(time: Long): String {
        val totalSecond = time / 1000
        val hour = totalSecond / 3600
        val minute = totalSecond / 60 % 60
        val second = totalSecond % 60
        var timeString = if (hour == 0L) {
            "00"
        } else {
            if (hour < 10) "0$hour" else "" + hour
        }
        timeString += ":"
        timeString += if (minute == 0L) "00" else if (minute < 10) "0$minute" else "" + minute
        timeString += ":"
        timeString += if (second == 0L) "00" else if (second < 10) "0$second" else "" + second
        return timeString
    }

    @JvmStatic
    fun getConnectWifiSSID(context: Context): String {
        val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val ssid = wm.connectionInfo.ssid
        // Quote characters around the SSID are removed, and the "<unknown ssid>" placeholder is
        // turned into an empty string.
        val tmp = ssid.replace("\"", "" ).replace("\"", "" )
        return if (tmp == "<unknown ssid>") {
            ""
        } else tmp
    }
}
