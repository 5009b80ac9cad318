/*
 * Hands out local HTTP proxy URLs that encode a download request, served either by a loopback
 * HttpServer started when the object initializes or by one bound to the device's Wi-Fi or hotspot
 * address. getProxyUrl picks the host, reuses or restarts the single cached non-loopback server,
 * packs the URL, uuid, headers and other parameters into Base64 JSON under the xdownload path,
 * then asks ConnectionInfo to prefetch it. The address helpers read the Wi-Fi connection, then
 * fall back to a hotspot check by reflection and to scanning network interfaces.
 */
package localproxy

import android.content.Context
import android.net.wifi.WifiManager
import android.util.Base64
import app.context.CommonEnv
import app.download5.DownloadParams
import app.download5.DownloadUrl
import app.httpserver.HttpServer
import app.download.logInfo
import app.util2.JsonUtils
import com.raldebex.dl.exception.HttpServerException
import java.net.NetworkInterface
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

object LocalProxyManager {
    @JvmField
    val instance = this

    /**
     * Started once when the object is first used; its port is used by getTestUrl and by every
     * loopback proxy URL.
     */
    private val localServer = HttpServer("127.0.0.1").apply { val suc = startServer();logInfo("server start ip=127.0.0.1 port=${port} suc=${suc}") }
    /**
     * Host address paired with the server bound to it; at most one non-loopback server is kept,
     * replaced when the host changes or the server stops running.
     */
    private var cachedServerEntry: Pair<String, HttpServer>? = null

    @JvmStatic
    fun getWifiAddress(context: Context): String? {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        if (wifiInfo.ipAddress == 0) {//热点模式下无网的情况下wifiInfo.getIpAddress()为0
            // With the hotspot on, an interface address is used instead; otherwise there is no
            // Wi-Fi address.
            if (isWifiApEnabled(context)) {
                val siteLocalIp = getSiteLocalIp()
                return siteLocalIp
            } else {
                return null
            }
        } else {
            return intToIp(wifiInfo.ipAddress)
        }
    }

    fun isWifiApEnabled(context: Context): Boolean {
        try {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // getWifiApState and WIFI_AP_STATE_ENABLED are looked up by reflection; any failure,
            // such as the member not existing, yields false.
            val method = wifiManager.javaClass.getDeclaredMethod("getWifiApState")
            val wifiState = method.invoke(wifiManager) as Int
            val field = wifiManager.javaClass.getDeclaredField("WIFI_AP_STATE_ENABLED")
            val value = field.get(wifiManager) as Int
            return wifiState == value
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }

    @JvmStatic
    fun intToIp(i: Int): String {
        // The first octet sits in the low byte, so 0x0100A8C0 becomes 192.168.0.1.
        val s = (i and 0xFF).toString() + "." +
                ((i shr 8) and 0xFF) + "." +
                ((i shr 16) and 0xFF) + "." +
                (i shr 24 and 0xFF)
        return s
    }

    fun getSiteLocalIp(): String {
        var localHostLANAddress: String = ""
        try {
            val en = NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val anInterface = en.nextElement()
                val inetAddresses = anInterface.inetAddresses
                while (inetAddresses.hasMoreElements()) {
                    val inetAddress = inetAddresses.nextElement()
                    // Keeps the last site-local address starting with 192.168. across all
                    // interfaces; other private ranges are skipped.
                    if (inetAddress.isSiteLocalAddress) {
                        if (!inetAddress.hostAddress.isNullOrEmpty() && inetAddress.hostAddress.startsWith("192.168.")) {
                            localHostLANAddress = inetAddress.hostAddress
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (localHostLANAddress.isNullOrEmpty()) {
            // With no match or an enumeration error, a fixed default address is returned.
            localHostLANAddress = "192.168.43.1"
        }
        return localHostLANAddress
    }

    @Throws(JSONException::class)
    fun getServerInfo(): JSONObject {
        val obj = JSONObject()
        obj.put("127.0.0.1", localServer.toString())
        cachedServerEntry?.let {
            obj.put(it.first, it.second.toString())
        }
        return obj
    }

    /**
     * True only when the URL names the loopback host or the cached host and also contains
     * xdownload.
     */
    fun isProxyUrl(url: String): Boolean {
        if (url.contains("127.0.0.1")) {
        } else if (cachedServerEntry == null) {
            return false
        } else if (url.contains(cachedServerEntry!!.first)) {
        } else {
            return false
        }
        return url.contains("xdownload")
    }

    fun getTestUrl() = String.format(Locale.US, "http://%s:%d/%s", "127.0.0.1", localServer.port, "xdownload/test")

    @Throws(HttpServerException::class)
    fun getProxyUrl(downloadUrl: DownloadUrl, params: DownloadParams?): String {
        //根据params 获取到对应的local server
        val host = if (params?.useWifiAddress == true) {
            getWifiAddress(CommonEnv.getContext())?:"127.0.0.1"
        } else {
            "127.0.0.1"
        }
        // Loopback requests always use localServer; any other host reuses the cached server only
        // if the host matches and it is still running, otherwise the old one is stopped and a new
        // one started.
        val httpServer = if (host == "127.0.0.1") localServer else {
            if (cachedServerEntry == null || cachedServerEntry?.first != host || cachedServerEntry?.second?.isRunning == false) {
                cachedServerEntry?.second?.stopServer()
                val server = HttpServer(host)
                server.startServer().also {
                    logInfo("server start ip=127.0.0.1 port=${server.port} suc=${it}")
                }
                cachedServerEntry = Pair(host, server)
            }
            cachedServerEntry!!.second
        }
        // A server that failed to start surfaces here as HttpServerException instead of as an
        // unreachable URL.
        if (httpServer.isRunning == false) {
            throw HttpServerException("HttpServer launch fail! host=$host,port=${httpServer.port}")
        }

        val map: MutableMap<String, Any?> = LinkedHashMap()
        map["url"] = downloadUrl.url
        if (downloadUrl.uuid.isNullOrEmpty() == false) {
            map["uuid"] = downloadUrl.uuid
        }

        if (params != null) {
            params.headers?.let { map.putAll(it) }
            if (params.btIndex != -1) {
                map["btindex"] = params.btIndex.toString()
            }
            if (params.btHash.isNullOrEmpty() == false) {
                map["bthash"] = params.btHash
            }
            if (params.decrypt) {
                map["decrypt"] = "1"
            }
        }

        val json = JsonUtils.toJson(map)
        // URL_SAFE alone still wraps lines, so CR and LF are stripped to keep the token a single
        // path segment.
        val base64 = Base64.encode(json.toByteArray(), Base64.URL_SAFE).let {
            String(it).replace("\n|\r".toRegex(), "")
        }
        val newUrl = String.format(Locale.US, "http://%s:%d/%s/%s", host, httpServer.port, "xdownload", base64)
        logInfo("LocalHttpProxy getProxyUrl = $newUrl")

        //根据cacheTime预缓存
        params?.let { ConnectionInfo.prefetchUrl(newUrl, it.cacheTime) }
        return newUrl
    }

    fun cacheUrl(url: String, timeout: Long) {
        ConnectionInfo.cacheUrl(url, timeout)
    }

    fun prefetchUrl(url: String, timeout: Long) {
        ConnectionInfo.prefetchUrl(url, timeout)
    }
}
