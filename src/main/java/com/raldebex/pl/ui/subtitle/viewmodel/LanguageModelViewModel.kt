/*
 * Keeps the user's chosen translate language and the first-translate flag in one private
 * preferences file, builds the full language list from three parallel string arrays, and loads or
 * saves stored language rows through a lazily fetched DAO. Each ViewModel request runs in
 * viewModelScope and answers through a listener held by a WeakReference, so callers must register
 * with the matching setter before the request. If that listener has been collected, the result is
 * silently dropped.
 */
package com.raldebex.pl.ui.subtitle.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raldebex.app.R
import app.dao.TranslateLanguageDao
import app.store.DatabaseHolder
import prefs.PreferenceUtils
import com.raldebex.pl.ui.model.LanguageModel
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Writes in this class use commit(), which is synchronous, so a read made right after a save sees
 * the new value.
 */
@SuppressLint("ApplySharedPref")
class LanguageModelViewModel : ViewModel() {

    /**
     * Fetched from the DatabaseHolder singleton on first access only.
     */
    val languageModelDao: TranslateLanguageDao by lazy { DatabaseHolder.getInstance().getLanguageModelDao() }

    /**
     * Each setter replaces the previous reference, so only the most recently registered listener
     * of each kind is called.
     */
    @JvmField
    var languageModelListWeakRef: WeakReference<OnLanguageModelListListener>? = null

    @JvmField
    var languageModelWeakRef: WeakReference<OnLanguageModelListener>? = null

    @JvmField
    var insetLanguageModelWeakRef: WeakReference<OnInsetLanguageModelListener>? = null

    companion object {
        /**
         * Pairs entries by index over the names array, so the code and local-map arrays must be at
         * least as long as the names array or this throws. Every entry is stamped with the current
         * time.
         */
        @JvmStatic
        fun createLanguageModelList(context: Context): ArrayList<LanguageModel> {
            val languageModels = ArrayList<LanguageModel>()
            val languageNames = context.resources.getStringArray(R.array.translate_language_name)
            val languageCodes = context.resources.getStringArray(R.array.translate_language_code)
            val languageLocalMaps =
                context.resources.getStringArray(R.array.translate_local_lang_map_array)

            // For example, names [English, Japanese] with codes [en, ja] give two models,
            // en/English and ja/Japanese.
            for (position in languageNames.indices) {
                val languageCode = languageCodes[position]
                val languageName = languageNames[position]
                val languageLocalMap = languageLocalMaps[position]
                languageModels.add(
                    LanguageModel(
                        languageCode,
                        languageName,
                        languageLocalMap,
                        System.currentTimeMillis()
                    )
                )
            }
            return languageModels
        }

        @JvmStatic
        fun createLanguageModelList2(context: Context): ArrayList<LanguageModel> = createLanguageModelList(context)

        /** The stored translate language; blank when none is selected. */
        @JvmStatic
        fun getLanguage(context: Context): String = getSelectedLanguageCode(context)

        /**
         * The language translations are stored and looked up under: the selected one, else the
         * device's.
         */
        @JvmStatic
        fun getLocaleLanguage(context: Context): String =
            getSelectedLanguageCode(context).ifBlank { context.resources.configuration.locale.language }

        /**
         * Returns "" both when nothing was ever saved and after a clear, so callers test with
         * isBlank.
         */
        @JvmStatic
        fun getSelectedLanguageCode(context: Context): String {
            val translateLanguageModelSp =
                PreferenceUtils.getSharedPreferences(context, "TRANSLATE_LANGUAGE_MODEL", Context.MODE_PRIVATE)
            return translateLanguageModelSp.getString("LANGUAGE_CODE", "") ?: ""
        }

        fun saveSelectedLanguageCode(context: Context, languageCode: String) {
            val translateLanguageModelSp =
                PreferenceUtils.getSharedPreferences(context, "TRANSLATE_LANGUAGE_MODEL", Context.MODE_PRIVATE)
            translateLanguageModelSp.edit().putString("LANGUAGE_CODE", languageCode).commit()
        }

        @JvmStatic
        fun clearSelectedLanguageCode(context: Context) {
            // Stores "" rather than removing the key, which getLocaleLanguage treats as no
            // selection and so falls back to the device language.
            saveSelectedLanguageCode(context, "")
        }

        /**
         * Defaults to true until handleFirstTranslate has stored false.
         */
        @JvmStatic
        fun isFirstTranslate(context: Context): Boolean {
            val translateLanguageModelSp = PreferenceUtils.getSharedPreferences(
                context, "TRANSLATE_LANGUAGE_MODEL", Context.MODE_PRIVATE)
            return translateLanguageModelSp.getBoolean("FIRST_TRANSLATE_TAG", true)
        }

        @JvmStatic
        fun handleFirstTranslate(context: Context) {
            val translateLanguageModelSp =
                PreferenceUtils.getSharedPreferences(context, "TRANSLATE_LANGUAGE_MODEL", Context.MODE_PRIVATE)
            translateLanguageModelSp.edit().putBoolean("FIRST_TRANSLATE_TAG", false).commit()
        }

        /**
         * The sessionTag argument is ignored, so the result is the same as isFirstTranslate.
         */
        @JvmStatic
        fun isSubtitleTranslateNew(context: Context, sessionTag: String): Boolean {
            return isFirstTranslate(context)
        }
    }

    fun setOnLanguageModelListListener(listener: OnLanguageModelListListener) {
        languageModelListWeakRef = WeakReference(listener)
    }

    fun setOnLanguageModelListener(listener: OnLanguageModelListener) {
        languageModelWeakRef = WeakReference(listener)
    }

    fun setOnInsetLanguageModelListener(listener: OnInsetLanguageModelListener) {
        insetLanguageModelWeakRef = WeakReference(listener)
    }

    /**
     * Mutates otherList in place, removing languages that now appear in the commonly used list,
     * and hands that same list to the listener.
     */
    fun getLanguageModelList(
        oldCommonlyUsedList: ArrayList<LanguageModel>,
        otherList: ArrayList<LanguageModel>,
    ) {
        viewModelScope.launch {
            val languageModels = languageModelDao.getAll()

            // The stored rows are copied into an ArrayList so the merge step can append to it.
            val combineLanguageModels = ArrayList(languageModels)

            val commonlyLanguageModelList =
                filterCommonlyUsedLanguageModelList(oldCommonlyUsedList, combineLanguageModels)

            val filteredAllLanguageModelList =
                filterOtherLanguageModelList(commonlyLanguageModelList, otherList)

            languageModelListWeakRef?.get()?.onLanguageModelListChanged(
                commonlyLanguageModelList,
                filteredAllLanguageModelList
            )
        }
    }

    /**
     * Appends to languageModels each earlier entry whose code is not already stored, after the
     * stored rows. With stored [en, ja] and earlier [ja, fr], the result is [en, ja, fr]. This is
     * a nested scan, so its cost grows with the product of the two sizes.
     */
    suspend fun filterCommonlyUsedLanguageModelList(
        empiricalLanguageModelList: ArrayList<LanguageModel>,
        languageModels: ArrayList<LanguageModel>,
    ): ArrayList<LanguageModel> = withContext(Dispatchers.IO) {
        val needAddLanguageModels = ArrayList<LanguageModel>()
        empiricalLanguageModelList.forEach { empiricalLanguageModel ->
            var result: LanguageModel? = null
            languageModels.forEach { languageModel ->
                if (empiricalLanguageModel.languageCode == languageModel.languageCode) {
                    result = empiricalLanguageModel
                }
            }
            if (result == null) {
                needAddLanguageModels.add(empiricalLanguageModel)
            }
        }
        languageModels.addAll(needAddLanguageModels)
        return@withContext languageModels
    }

    //过滤掉常用的翻译语言
    suspend fun filterOtherLanguageModelList(
        commonlyLanguageModelList: ArrayList<LanguageModel>,
        allLanguageModelList: ArrayList<LanguageModel>,
    ): ArrayList<LanguageModel> = withContext(Dispatchers.IO) {
        // For each commonly used code, the last entry in the full list with that code is the one
        // collected.
        val existLanguageModels = ArrayList<LanguageModel>()
        commonlyLanguageModelList.forEach { cacheLanguageModel ->
            var result: LanguageModel? = null
            allLanguageModelList.forEach { languageModel ->
                if (cacheLanguageModel.languageCode == languageModel.languageCode) {
                    result = languageModel
                }
            }
            if (result != null) {
                existLanguageModels.add(result!!)
            }
        }
        // Removal goes by equality, so another entry sharing a code with a collected one stays
        // unless it compares equal. With full [en, de, fr] and commonly used [en, ja, fr], the
        // result is [de].
        allLanguageModelList.removeAll(existLanguageModels)
        return@withContext allLanguageModelList
    }

    fun getLocalSelectedLanguageModel(context: Context) {
        viewModelScope.launch {
            val languageCode = Companion.getSelectedLanguageCode(context)
            // With no saved selection, the DAO is not queried and no callback is made.
            if (languageCode.isBlank()) {
                return@launch
            }
            val languageModel = languageModelDao.getByLanguageCode(languageCode)
            // A saved code with no stored row also produces no callback.
            if (languageModel != null) {
                languageModelWeakRef?.get()?.onLanguageModelSelected(languageModel)
            }
        }
    }

    fun insetLanguageModel(context: Context, languageModel: LanguageModel) {
        viewModelScope.launch {
            // Sets the time on the caller's own object before the insert, so the stored row and
            // the caller share the same timestamp.
            languageModel.timestamp = System.currentTimeMillis()
            val insetResult = languageModelDao.insert(languageModel)
            // The code is saved as the selection only after the insert call has returned.
            saveSelectedLanguageCode(context, languageModel.languageCode)
            // Passes on whatever Long the DAO's insert returned.
            insetLanguageModelWeakRef?.get()?.onInsetLanguageModel(insetResult)
        }
    }

    /**
     * Receives the merged commonly used list and the remaining languages from
     * getLanguageModelList.
     */
    interface OnLanguageModelListListener {
        fun onLanguageModelListChanged(
            commonlyLanguageModelList: ArrayList<LanguageModel>,
            allLanguageModelList: ArrayList<LanguageModel>,
        )
    }

    /**
     * Called only when a saved code matches a stored row.
     */
    interface OnLanguageModelListener {
        fun onLanguageModelSelected(languageModel: LanguageModel)
    }

    /**
     * Called once for each insetLanguageModel request.
     */
    interface OnInsetLanguageModelListener {
        fun onInsetLanguageModel(result: Long)
    }

}
