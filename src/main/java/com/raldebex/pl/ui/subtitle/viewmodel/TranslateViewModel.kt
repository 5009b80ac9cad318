/*
 * Holds the translation flow for a subtitle and sends results back to screens through listeners
 * held by weak references. handleMultiTranslate reads each text group of a subtitle with
 * SubtitleHelper and translates each group through a translator chain that
 * createMultiTranslatorChains builds from remote config. It then copies the subtitle with the
 * translations, calls the listener, and stores the translated map in the database. Stored rows use
 * the id "<subtitlePath>_<language code>", which loadLocalSubtitleEntity and
 * deleteTranslateContentModel also use. Only MAX_TRANSLATE_CONTENT_COUNT rows are kept.
 */
package com.raldebex.pl.ui.subtitle.viewmodel

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.context.AppContext
import com.google.gson.reflect.TypeToken
import com.raldebex.pl.ui.model.LanguageModel
import com.raldebex.pl.ui.model.TranslateContentModel
import com.raldebex.tl.translator.TranslatorSetting
import com.raldebex.tl.translator.handler.MultiResultHandler
import com.raldebex.tl.translator.iterface.multi.IMultiTranslator
import com.raldebex.tl.translator.multi.BingMultiTranslator
import com.raldebex.tl.translator.multi.GoogleMultiTranslator
import com.raldebex.tl.translator.multi.MultiTransData
import com.raldebex.tl.translator.multi.MultiTransResult
import com.raldebex.tl.translator.multi.MultiTranslateChain
import app.config3.ConfigManager
import app.dao.TranslateContentDao
import app.store.DatabaseHolder
import subtitle2.SubtitleHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import app.player3.AdSwitchConfig
import prefs.PrefsFactory
import subtitle.SubtitleEntity
import java.lang.ref.WeakReference

class TranslateViewModel : ViewModel() {
    /**
     * Kept weak so the ViewModel never holds the screen alive; if the listener has been collected,
     * the result is dropped without any callback.
     */
    @JvmField
    var onMultiTranslateWeakRef: WeakReference<MultiTranslateListener>? = null

    interface MultiTranslateListener {
        fun onMultiTranslated(
            subtitleEntity: SubtitleEntity,
            languageModel: LanguageModel,
            result: MultiTransResult?
        )
    }

    fun setOnTranslateDataListener(listener: MultiTranslateListener) {
        onMultiTranslateWeakRef = WeakReference(listener)
    }

    /**
     * The one running translation; handleMultiTranslate cancels it before starting another, and
     * the job resets it to null when it finishes normally.
     */
    var transJob: Job? = null

    @JvmField
    var onSubtitleEntityWeakRef: WeakReference<SubtitleEntityListener>? = null

    interface SubtitleEntityListener {
        fun onSubtitleEntity(subtitleEntity: SubtitleEntity)
    }

    fun setOnLanguageSubtitleEntityListener(listener: SubtitleEntityListener) {
        onSubtitleEntityWeakRef = WeakReference(listener)
    }

    /**
     * Reused by every createMultiTranslatorChains call, which clears and refills it and returns
     * this same instance.
     */
    private val multiTranslatorList = ArrayList<IMultiTranslator>()

    val translateContentModelDao: TranslateContentDao by lazy {
        DatabaseHolder.getInstance().translateContentModelDao
    }

    private val languageModelViewModel: LanguageModelViewModel by lazy {
        LanguageModelViewModel()
    }

    private val transSp: SharedPreferences by lazy {
        PrefsFactory.getPreferences(AppContext.getContext(), "subtitle_trans")
    }

    /**
     * Picks the chain order by how long ago the first call happened. It is stored on the first
     * call, so that call always counts as a new user. Bing and Google are created in list order,
     * unknown keys are skipped, and a null or empty list falls back to Bing then Google.
     */
    fun createMultiTranslatorChains(): List<IMultiTranslator> {
        val config = ConfigManager.instance.getSection("player_ui", "translate_config")
        val newUserDays = config.getLong("translate_new_user_day", 3)
        val sp = transSp
        var firstUserTime = sp.getLong("tran_first_user_time", 0)
        if (firstUserTime == 0L){
            firstUserTime = System.currentTimeMillis()
            sp.edit().putLong("tran_first_user_time", firstUserTime).apply()
        }
        val curTimeMillis = System.currentTimeMillis()
        // Users still within the new-user period get their own chain order
        val notNewUser = curTimeMillis - firstUserTime > newUserDays * 24 * 3600 * 1000
        val transTypeList = if (notNewUser) {
            config.getObject(
                "translate_chain",
                object : TypeToken<List<String>>() {}.type,
                listOf("google", "bing")
            )
        } else {
            config.getObject(
                "translate_chain_new_user",
                object : TypeToken<List<String>>() {}.type,
                listOf("bing", "google")
            )
        }

        val translateCount = config.getInt("translate_count", 9000)
        multiTranslatorList.clear()
        if (transTypeList.isNullOrEmpty()) {
            multiTranslatorList.add(BingMultiTranslator(translateCount))
            multiTranslatorList.add(GoogleMultiTranslator(translateCount))
        } else {
            for (key in transTypeList) {
                if (key == "bing") {
                    multiTranslatorList.add(BingMultiTranslator(translateCount))
                } else if (key == "google") {
                    // The Google translator's token and retry settings come from a separate config
                    // section and are pushed into TranslatorSetting before the translator is
                    // created.
                    val googleConfig = ConfigManager.instance.getSection(
                        "player_ui",
                        "google_translate_config"
                    )
                    val keyList = googleConfig.getObject(
                        "translate_token_key_list",
                        object : TypeToken<List<String>>() {}.type,
                        TranslatorSetting.INSTANCE.curTokenKeyList()
                    )
                    // The default is the current key list, so only a non-empty configured list
                    // replaces it.
                    if (!keyList.isNullOrEmpty()) {
                        TranslatorSetting.INSTANCE.updateGoogleTokenKey(keyList)
                    }
                    val indexStr = googleConfig.getString("translate_tkk_index_str", "").orEmpty()
                    val matcher = googleConfig.getString("translate_ttk_matcher", "").orEmpty()
                    val subStart = googleConfig.getInt("translate_ttk_sub_start", -1)
                    val subEnd = googleConfig.getInt("translate_ttk_sub_end_offset", -1)
                    TranslatorSetting.INSTANCE.fetchGoogleTokenKeySetting(indexStr, matcher, subStart, subEnd)
                    TranslatorSetting.INSTANCE.retryCode(
                        googleConfig.getInt(
                            "translate_retry_code",
                            TranslatorSetting.INSTANCE.curRetryCode()
                        )
                    )
                    multiTranslatorList.add(GoogleMultiTranslator(translateCount))
                }
            }
        }
        return multiTranslatorList
    }

    /**
     * Rebuilds the chain on each call, so config changes apply to the next text group. The chain
     * starts at index 0 and runs on the IO dispatcher.
     */
    suspend fun multiTranslate(transData: MultiTransData): MultiTransResult {
        return withContext(Dispatchers.IO) {
            val startTime = SystemClock.elapsedRealtime()
            val list = createMultiTranslatorChains()
            val chain = MultiTranslateChain(list, 0, MultiResultHandler())
            chain.process(transData)
        }
    }

    fun deleteTranslateContentModel(toLang: String, subtitlePath: String) {
        viewModelScope.launch {
            val id = "${subtitlePath}_$toLang"
            translateContentModelDao.deleteById(id)
        }
    }

    /**
     * The fromLang argument becomes part of the row id; handleMultiTranslate passes the target
     * language code, so the id matches the toLang lookups elsewhere.
     */
    suspend fun saveTranslateLangMap(
        translateLangMap: HashMap<String, List<String>>,
        fromLang: String,
        subtitlePath: String
    ): Long {
        val content = TranslateContentModel()
        content.id = "${subtitlePath}_$fromLang"
        content.translateLangMap = translateLangMap
        content.timestamp = System.currentTimeMillis()
        return translateContentModelDao.insert(content)
    }

    /**
     * Trims the table back to the limit, for example 35 rows with a limit of 30 deletes the 5
     * oldest.
     */
    suspend fun checkTranslateContentModelCount() {
        val totalCount = translateContentModelDao.count()
        if (totalCount > MAX_TRANSLATE_CONTENT_COUNT) {
            val numberToDelete = totalCount - MAX_TRANSLATE_CONTENT_COUNT
            translateContentModelDao.deleteOldest(numberToDelete.toString())
        }
    }

    fun handleTranslateSuccessDb(context: Context, languageModel: LanguageModel) {
        languageModelViewModel.insetLanguageModel(context, languageModel)
    }

    suspend fun getTranslateLangMap(subtitleEntity: SubtitleEntity): HashMap<String, List<String>> {
        return withContext(Dispatchers.IO) {
            SubtitleHelper.getSubtitleTexts(subtitleEntity)
        }
    }

    suspend fun createSubtitleEntity(
        translateLangMap: HashMap<String, List<String>>, subtitleEntity: SubtitleEntity
    ): SubtitleEntity {
        return withContext(Dispatchers.IO) {
            SubtitleHelper.copyWithTranslations(translateLangMap, subtitleEntity)
        }
    }

    fun cancelTranslate() {
        transJob?.cancel()
    }

    /**
     * Translates every text group to languageModel.languageCode within one 60-second budget. Only
     * groups whose result reports success go into translateLangMap; failed groups are left out of
     * the new subtitle.
     */
    fun handleMultiTranslate(
        subtitleEntity: SubtitleEntity,
        languageModel: LanguageModel,
        subtitlePath: String
    ) {
        transJob?.cancel()
        transJob = viewModelScope.launch {
            val subtitleEntityKey = languageModel.languageCode
            val languageMap = getTranslateLangMap(subtitleEntity)
            val translateLangMap = HashMap<String, List<String>>()
            // Keeps only the last group's result, which is what the listener receives, with
            // costTime covering the whole run.
            var multiTransResult: MultiTransResult? = null
            val startTime = SystemClock.elapsedRealtime()
            // A timeout throws TimeoutCancellationException, which is an Exception, so it is
            // caught here. Groups finished before it still get applied and saved, and the listener
            // sees status -100 with the exception message.
            try {
                withTimeout(60_000L) {
                    for ((key, value) in languageMap) {
                        val transData = MultiTransData("", subtitleEntityKey, value, "")
                        multiTransResult = multiTranslate(transData)
                        if (multiTransResult!!.isTranslateSuc()) {
                            translateLangMap[key] = multiTransResult!!.result
                        }
                    }
                }
            } catch (e: Exception) {
                multiTransResult = MultiTransResult(0, "", subtitleEntityKey)
                multiTransResult!!.errorMsg = e.message
                multiTransResult!!.statusCode = -100
            }
            // Null only when languageMap was empty, in which case no time is recorded and the
            // listener gets null.
            multiTransResult?.costTime = SystemClock.elapsedRealtime() - startTime
            val newSubtitle = createSubtitleEntity(
                translateLangMap, subtitleEntity
            )
            onMultiTranslateWeakRef?.get()?.onMultiTranslated(
                newSubtitle, languageModel, multiTransResult
            )
            // save
            saveTranslateLangMap(translateLangMap, subtitleEntityKey, subtitlePath)
            checkTranslateContentModelCount()
            transJob = null
        }
    }

    override fun onCleared() {
        super.onCleared()
        onMultiTranslateWeakRef?.clear()
        onSubtitleEntityWeakRef?.clear()
    }

    /**
     * Does nothing when no row is stored for this id, when AdSwitchConfig.isTranslateShown() is
     * false, or when the stored map is empty. Otherwise it applies the cached translations without
     * any network call.
     */
    fun loadLocalSubtitleEntity(
        subtitleEntity: SubtitleEntity,
        toLang: String,
        subtitlePath: String
    ) {
        viewModelScope.launch {
            val id = "${subtitlePath}_$toLang"
            val content = translateContentModelDao.getById(id) ?: return@launch
            if (!AdSwitchConfig.isTranslateShown()) return@launch
            val translateLangMap = content.translateLangMap
            if (translateLangMap.isEmpty()) return@launch
            val newSubtitleEntity = createSubtitleEntity(
                translateLangMap, subtitleEntity
            )
            onSubtitleEntityWeakRef?.get()?.onSubtitleEntity(newSubtitleEntity)
        }
    }

    /**
     * Used only by checkTranslateContentModelCount, which runs after each save.
     */
    companion object {
        // Number of cached translations kept in the database
        private const val MAX_TRANSLATE_CONTENT_COUNT = 30
    }
}
