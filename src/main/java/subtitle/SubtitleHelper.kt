/*
 * Chooses where subtitle searches go and runs them. On first use the object reads a source order
 * from remote config, and search then walks that list one provider at a time until one reports
 * success. Each search logs a start event and then one result event, "suc" or "fail", to the same
 * analytics service. Downloads ignore the configured list and always go through
 * OpenSubtitleSearcher on the IO dispatcher.
 */
package subtitle

import android.content.Context
import analytics.ServiceLocator
import app.config3.ConfigManager
import com.google.gson.reflect.TypeToken
import com.raldebex.subt.language.SubLanguage
import com.raldebex.subt.model.OSubtitle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import subtitle3.OpenSubtitleSearcher
import subtitle3.RestSubtitleSource
import subtitle3.SubtitleProvider
import subtitle5.SubtitleLanguages

object SubtitleHelper {
    /**
     * Filled once in init and only read afterwards. Its order is the fallback order, and a
     * duplicated config entry adds the same provider twice.
     */
    private val sources: MutableList<SubtitleProvider> = ArrayList()

    // Builds the ordered list of subtitle sources from the remote config, ignoring unknown entries.
    init {
        val def = listOf("rest", "rpc")
        val config =
            ConfigManager.instance.getSection("player_ui", "subtitle").getObject(
                "data_source_list",
                object : TypeToken<List<String>>() {}.type,
                def
            )
        // A null config falls back to the default rest-then-rpc order. An empty list leaves no
        // sources, so every search fails at once with an empty result.
        for (s in config ?: def) {
            when (s) {
                "rpc" -> sources.add(OpenSubtitleSearcher)
                "rest" -> sources.add(RestSubtitleSource)
            }
        }
    }

    @JvmStatic
    suspend fun download(key: String, subtitle: OSubtitle): Boolean {
        // Moves the download off the caller's thread, so this must be called from a coroutine.
        return withContext(Dispatchers.IO) {
            OpenSubtitleSearcher.download(key, subtitle)
        }
    }

    @JvmStatic
    fun loadLanguages(cxt: Context, callBack: (List<SubLanguage>) -> Unit) {
        SubtitleLanguages.loadSupportLanguagesAsync(cxt, callBack)
    }

    @JvmStatic
    fun search(
        queryKey: String,
        languages: List<SubLanguage>,
        callBack: (List<OSubtitle>, Boolean?) -> Unit
    ) {
        val logHelper = ServiceLocator.getService("open_subtitle_request")
        logHelper.addParam("act", "search_start").send()
        searchSource(queryKey, languages, 0, callBack)
    }

    // Tries each source in order, falling through to the next one until a search succeeds.
    private fun searchSource(
        queryKey: String,
        languages: List<SubLanguage>,
        index: Int,
        callBack: (List<OSubtitle>, Boolean?) -> Unit
    ) {
        // Reached when the list is used up. With the default order, rest fails, then rpc fails,
        // and index 2 equals size 2, so the caller gets an empty list with false.
        if (index >= sources.size) {
            val logHelper = ServiceLocator.getService("open_subtitle_request")
            logHelper.addParam("act", "search_result").addParam("state", "fail").send()
            callBack(ArrayList(), false)
            return
        }
        val provider = sources[index]
        provider.search(queryKey, languages) { result: List<OSubtitle>, success: Boolean ->
            if (success) {
                val logHelper =
                    ServiceLocator.getService("open_subtitle_request")
                logHelper.addParam("act", "search_result").addParam("state", "suc").send()
                callBack(result, success)
            } else {
                // The next attempt starts from inside the failed provider's callback, so the final
                // result arrives on whatever thread that provider calls back on.
                searchSource(queryKey, languages, index + 1, callBack)
            }
        }
    }
}
