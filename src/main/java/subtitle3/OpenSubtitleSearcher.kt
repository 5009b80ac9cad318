/*
 * Searches a remote subtitle RPC service, trying a list of user agents one after another. search()
 * loads the agent list from remote config, stores it in the shared defaultUserAgent field,
 * URL-encodes the query and starts at index 0. Each attempt sets the agent on RpcConfig, sends a
 * SearchRequest through RpcSearchTask and logs analytics events. SearchCallback delivers the
 * subtitles on success, retries with the next agent on an unauthorized or unknown-agent status,
 * and otherwise resets the task and reports failure.
 */
package subtitle3

import analytics.ServiceLocator
import com.google.gson.reflect.TypeToken
import com.raldebex.subt.language.SubLanguage
import com.raldebex.subt.model.OSStatus
import com.raldebex.subt.model.OSubtitle
import com.raldebex.subt.rpc.RpcConfig
import com.raldebex.subt.rpc.RpcSearchTask
import app.config3.ConfigManager
import app.log.PLog
import rpcmodel.SearchRequest
import rpcmodel.SearchResponse
import java.net.URLEncoder

object OpenSubtitleSearcher : SubtitleProvider {
    /**
     * Starts as a one-entry list and also serves as the fallback value for the config lookup.
     */
    private var defaultUserAgent: List<String> = listOf("PLAYit")

    override fun search(
        queryKey: String,
        languages: List<SubLanguage>,
        callBack: (result: List<OSubtitle>, success: Boolean) -> Unit
    ) {
        val userAgents = ConfigManager.instance
            .getSection("player_ui", "subtitle")
            .getObject(
                "user_agent_list",
                object : TypeToken<List<String>>() {}.type,
                defaultUserAgent
            )
        // An empty configured list fails at once without sending any request.
        if (userAgents.isNullOrEmpty()) {
            callBack(mutableListOf(), false)
            return
        }
        // Kept on the object so SearchCallback can index into it during retries.
        defaultUserAgent = userAgents
        PLog.d(
            "opensubtitle_rpc_subtitle",
            "start search userAgentList = $defaultUserAgent" + " queryKey = $queryKey languages = $languages"
        )
        // The single-argument URLEncoder.encode uses the platform default charset.
        searchWithUserAgent(languages, URLEncoder.encode(queryKey), 0, callBack)
    }

    private fun searchWithUserAgent(
        languages: List<SubLanguage>,
        search1: String,
        index: Int,
        call: (result: List<OSubtitle>, success: Boolean) -> Unit
    ) {
        // Sets the agent for this attempt before the request is built and executed.
        RpcConfig.setUserAgent(defaultUserAgent[index])
        val sors = SearchRequest(
            "",
            search1,
            null,
            languages.map { it.idSubLanguage }.toTypedArray()
        )
        ServiceLocator.getService("open_subtitle_action")
            .putString("act", "search_start")
            .putString("type", "rpc")
            .apply()
        // The callback carries the index, languages and encoded query so it can start the next
        // attempt itself.
        val task = RpcSearchTask(SearchCallback(index, call, languages, search1))
        task.setPayload(sors.getPayload())
        task.setRequest(sors)
        task.execute()
    }

    private class SearchCallback(
        private val index: Int,
        private val call: (result: List<OSubtitle>, success: Boolean) -> Unit,
        private val languages: List<SubLanguage>,
        private val encodeSearch: String
    ) : RpcSearchTask.Callback {
        override fun onSearchResult(result: SearchResponse?) {
            ServiceLocator.getService("open_subtitle_action")
                .putString("act", "search_end")
                .putString("state", result?.osStatus?.code ?: "net_work")
                .putString("from", defaultUserAgent[index])
                .putString("type", "rpc")
                .apply()
            if (result?.osStatus?.isSuccess == true) {
                PLog.d(
                    "opensubtitle_rpc_subtitle",
                    "search success  defalutUserAgent[index] = ${defaultUserAgent[index]}"
                )
                // Success needs isSuccess to be true; null subtitles are delivered as an empty
                // list.
                call(result.subtitles ?: mutableListOf(), true)
            } else {
                PLog.d(
                    "opensubtitle_rpc_subtitle",
                    "search fail  defalutUserAgent[index] = ${defaultUserAgent[index]}" + "  rpcResult?.osStatus = ${result?.osStatus}"
                )
                // With three agents, a rejection at index 2 gives index1 = 3, which is not below
                // 3, so the search ends in failure.
                val index1 = index + 1
                // Only an auth or user-agent rejection is retried, with the next user agent
                if ((result?.osStatus == OSStatus.UNAUTHORIZED || result?.osStatus == OSStatus.UNKNOWN_USER_AGENT) && index1 < defaultUserAgent.size) {
                    searchWithUserAgent(languages, encodeSearch, index1, call)
                } else {
                    // The task is reset before failure is reported to the caller.
                    RpcSearchTask.reset()
                    call(mutableListOf(), false)
                }
            }
        }
    }
}
