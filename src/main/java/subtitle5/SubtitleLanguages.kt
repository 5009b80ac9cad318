/*
 * Loads the list of subtitle languages from the JSON asset "subtitle_language", parses it with
 * Gson and keeps it in supportedLanguages. loadSupportLanguages does this on Dispatchers.IO only
 * while the cache is empty. The async variant starts it from GlobalScope on the main dispatcher
 * and passes the result to a callback.
 */
package subtitle5

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.raldebex.subt.language.SubLanguage
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import java.io.BufferedReader
import java.io.InputStreamReader
import java.lang.reflect.Type

object SubtitleLanguages
{
    private var supportedLanguages: List<SubLanguage> = emptyList()


    fun readAssetLines(context: Context, fileName: String?): String?
    {
        try
        {
            val asset = context.resources.assets
            var line: String?
            var language: String? = ""
            // A null fileName throws inside the try, so the caller gets null; the same happens for
            // an asset that cannot be opened.
            BufferedReader(InputStreamReader(asset.open(fileName!!))).use { bufReader ->
                while (true)
                {
                    line = bufReader.readLine()
                    if (line == null) break
                    // Lines are joined without separators, which suits JSON text.
                    language += line
                }
            }
            return language
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            return null
        }
    }

    suspend fun loadSupportLanguages(context: Context): List<SubLanguage>
    {
        return withContext(Dispatchers.IO) {
            // If the parsed list is empty, the cache stays empty and the asset is read again on
            // the next call.
            if (supportedLanguages.isEmpty())
            {
                cacheSupportLanguages(context)
            }
            supportedLanguages
        }
    }

    fun loadSupportLanguagesAsync(context: Context, callBack: (List<SubLanguage>) -> Unit)
    {
        // The callback runs inside this launched coroutine, on Dispatchers.Main.
        GlobalScope.launch(Dispatchers.Main) {
            val languages = loadSupportLanguages(context)
            callBack.invoke(languages)
        }
    }


    fun cacheSupportLanguages(context: Context)
    {
        val languageString = readAssetLines(context, "subtitle_language")
        // The TypeToken subclass gives Gson the generic List type, so the elements become
        // SubLanguage objects.
        val type: Type = object : TypeToken<List<SubLanguage?>?>()
        {}.type
        val languages: List<SubLanguage> =
            Gson().fromJson<List<SubLanguage>>(languageString, type)
        supportedLanguages = languages
    }
}
