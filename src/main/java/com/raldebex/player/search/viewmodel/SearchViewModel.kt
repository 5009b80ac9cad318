/*
 * Backs the search screen: each public method starts a coroutine in viewModelScope and reports its
 * result through fireEvent under one of the three event keys. History methods write to the search
 * history table and then re-read the whole list, except deleteAllSearchHistory, which sends an
 * empty list. Hot searches come from the app config, and suggestions are fetched over HTTP.
 * Suggestion requests share one job field, so a newer query or a committed search cancels the
 * pending one.
 */
package com.raldebex.player.search.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.viewModelScope
import app.config3.ConfigManager
import com.google.gson.reflect.TypeToken
import com.raldebex.player.room.entity.SearchHistoryInfo
import com.raldebex.player.search.data.HotSearchInfo
import com.raldebex.player.search.data.SearchService
import com.lib.mvvm.vm.AndroidViewModel
import app.db.AppDatabaseHolder
import java.lang.reflect.Type
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray
import net.ServiceBuilder

@StabilityInferred(parameters = 0)
class SearchViewModel(context: Context) : AndroidViewModel(context) {

    companion object {
        const val EVENT_REFRESH_HISTORY = "refresh_history"

        const val EVENT_REFRESH_HOT_SEARCHES = "refresh_hot_searches"

        const val EVENT_SUGGESTION_QUERY = "suggestion_query"
    }

    /**
     * Holds the latest suggestion coroutine. requestSuggestionQuery and addSearchHistory cancel it
     * while it is active, so stale suggestions can't arrive after a newer query or a submitted
     * search.
     */
    var requestSuggestionJob: Job? = null

    fun getAllSearchHistory() {
        viewModelScope.launch {
            val historyList = AppDatabaseHolder.getInstance().searchHistoryDao.getAll()
            fireEvent(EVENT_REFRESH_HISTORY, historyList)
        }
    }

    fun getAllHotSearches() {
        viewModelScope.launch {
            val configManager = ConfigManager.instance
            val section = configManager.getSection("app_ui", "search")
            // The anonymous TypeToken keeps the generic element type at runtime, so the config
            // list is parsed into HotSearchInfo items instead of untyped maps.
            val type: Type = object : TypeToken<List<HotSearchInfo?>?>() {}.type
            val hotSearchList = section.getList("hot_search", type, ArrayList<HotSearchInfo>())
            fireEvent(EVENT_REFRESH_HOT_SEARCHES, hotSearchList)
        }
    }

    fun addSearchHistory(searchKey: String) {
        requestSuggestionJob?.let {
            if (it.isActive) {
                it.cancel()
            }
        }
        viewModelScope.launch {
            AppDatabaseHolder.getInstance().searchHistoryDao.insert(SearchHistoryInfo(searchKey))
            val historyList = AppDatabaseHolder.getInstance().searchHistoryDao.getAll()
            fireEvent(EVENT_REFRESH_HISTORY, historyList)
        }
    }

    fun deleteSearchHistoryBySearchKey(searchKey: String) {
        viewModelScope.launch {
            AppDatabaseHolder.getInstance().searchHistoryDao.deleteBySearchKey(searchKey)
            val historyList = AppDatabaseHolder.getInstance().searchHistoryDao.getAll()
            fireEvent(EVENT_REFRESH_HISTORY, historyList)
        }
    }

    fun deleteAllSearchHistory() {
        viewModelScope.launch {
            AppDatabaseHolder.getInstance().searchHistoryDao.deleteAll()
            // No re-query is needed here, because the table is known to be empty after deleteAll.
            fireEvent(EVENT_REFRESH_HISTORY, ArrayList<SearchHistoryInfo>())
        }
    }

    fun requestSuggestionQuery(query: String) {
        requestSuggestionJob?.let {
            if (it.isActive) {
                it.cancel()
            }
        }
        // An empty query still cancels the pending request but sends no event, so listeners keep
        // whatever suggestions they last received.
        if (TextUtils.isEmpty(query)) {
            return
        }
        requestSuggestionJob = viewModelScope.launch {
            try {
                // The app.suggest.host system property can override the suggestion host.
                val service = ServiceBuilder(System.getProperty("app.suggest.host", "http://suggestqueries.google.com"))
                    .create(SearchService::class.java)
                val result = service.getSuggestion(query).string()
                val jsonArr = JSONArray(result)
                val resultList = mutableListOf<String>()
                // Element 1 of the response array must be the array of suggestion strings. For
                // example, ["ab",["abc","abd"]] sends ["abc","abd"]. A response with fewer than
                // two elements sends nothing.
                if (jsonArr.length() > 1) {
                    val arr = jsonArr.getJSONArray(1)
                    (0 until arr.length()).forEach {
                        resultList.add(arr.getString(it))
                    }
                    fireEvent(EVENT_SUGGESTION_QUERY, resultList)
                }

            } catch (e: Exception) {
                // Suggestions are optional; failures are silently ignored
            }
        }
    }
}
