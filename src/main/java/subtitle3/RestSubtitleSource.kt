package subtitle3

import android.os.Handler
import android.os.Looper
import app.config3.ConfigManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.raldebex.subt.language.SubLanguage
import com.raldebex.subt.model.OSubtitle
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

/**
 * The subtitle service's REST search: GET <host>/search/query-<text>/sublanguageid-<ids>, which
 * answers a JSON list of subtitles. The host is the setting "app.subtitle.host" (its default is the
 * service's own address). The search runs off the main thread and calls back on it.
 */
object RestSubtitleSource : SubtitleProvider {
    const val HOST_SETTING = "app.subtitle.host"
    private const val DEFAULT_HOST = "https://rest.opensubtitles.org"
    private val executor = Executors.newSingleThreadExecutor()

    override fun search(
        queryKey: String,
        languages: List<SubLanguage>,
        callBack: (result: List<OSubtitle>, success: Boolean) -> Unit
    ) {
        val main = Handler(Looper.getMainLooper())
        executor.execute {
            val result = fetch(queryKey, languages)
            main.post { callBack(result ?: emptyList(), result != null) }
        }
    }

    private fun fetch(queryKey: String, languages: List<SubLanguage>): List<OSubtitle>? {
        val host = System.getProperty(HOST_SETTING, DEFAULT_HOST)
        val query = URLEncoder.encode(queryKey.lowercase(), "UTF-8")
        val ids = languages.joinToString(",") { it.idSubLanguage }
        var connection: HttpURLConnection? = null
        return try {
            connection = URL("$host/search/query-$query/sublanguageid-$ids").openConnection() as HttpURLConnection
            connection.connectTimeout = 15 * 1000
            connection.readTimeout = 15 * 1000
            ConfigManager.instance.getSection("player_ui", "subtitle")
                .getObject<List<String>>("user_agent_list", object : TypeToken<List<String>>() {}.type, null)
                ?.firstOrNull()?.let { connection.setRequestProperty("X-User-Agent", it) }
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                null
            } else {
                val body = connection.inputStream.bufferedReader().use { it.readText() }
                Gson().fromJson<List<OSubtitle>>(body, object : TypeToken<List<OSubtitle>>() {}.type) ?: emptyList()
            }
        } catch (e: Exception) {
            null
        } finally {
            connection?.disconnect()
        }
    }
}
