/*
 * Drives subtitle translation for one playback session, identified by sessionTag, and reports each
 * step to the "subtitle_translate" analytics service. startTranslate checks the network, shows a
 * loading dialog or a network-error snackbar, and hands the request to a lazily created
 * TranslateViewModel. The view model answers through translateListener, which acts only while the
 * translating flag is set; it stores translatedEntity and notifies the weakly held
 * SubtitleListener. Cancelling the dialog or calling release clears the flag, so a late result is
 * dropped. loadLocalSubtitle reuses a stored translation through languageListener.
 */
package subtitle2

import analytics.ServiceLocator
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.store.DatabaseHolder
import app.ui.error.ErrorSnackbar
import com.raldebex.app.R
import com.raldebex.pl.ui.model.LanguageModel
import com.raldebex.pl.ui.subtitle.ui.SubtitleLoadingDialog
import com.raldebex.pl.ui.subtitle.viewmodel.LanguageModelViewModel
import com.raldebex.pl.ui.subtitle.viewmodel.TranslateViewModel
import com.raldebex.pl.ui.ui.dialog.SubtitleTranslateDialog
import com.raldebex.tl.translator.multi.MultiTransResult
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import subtitle.BaseSubtitleEntity
import subtitle.SubtitleEntity
import subtitle2.SubtitleHelper.findSubtitlePath

class SubtitleTranslateHelper(
    private val context: Context,
    private val sessionTag: String
) {
    /**
     * Only one listener is held, through a WeakReference, so this helper does not keep it alive.
     * Once it is collected, notifications silently stop.
     */
    interface SubtitleListener {
        fun onSubtitleChanged(entity: SubtitleEntity)
    }

    private var listenerRef: WeakReference<SubtitleListener>? = null
    private var loadingDialog: SubtitleLoadingDialog? = null

    /**
     * Set only when a request is actually sent. Results that arrive while it is false are ignored.
     */
    private var translating = false
    /**
     * Set by setPendingEntity only for SubtitleEntity instances and cleared by reset.
     */
    var pendingEntity: SubtitleEntity? = null
        private set
    var translatedEntity: SubtitleEntity? = null

    companion object {
        @JvmStatic
        fun reportTranslateRestartIfNeed(context: Context) {
            if (context is LifecycleOwner) {
                context.lifecycleScope.launch {
                    val local = DatabaseHolder.getInstance()
                        .getLanguageModelDao()
                        .getByLanguageCode(LanguageModelViewModel.getLocaleLanguage(context))
                    if (local != null) {
                        ServiceLocator.getService("subtitle_translate").putString("act", "reuse").apply()
                    }
                }
            }
        }
    }

    /**
     * Lazy delays construction until first use. Property initializers run in declaration order, so
     * an eager initializer here would read languageListener and translateListener while they are
     * still null.
     */
    private val viewModel: TranslateViewModel by lazy {
        TranslateViewModel().apply {
            setOnLanguageSubtitleEntityListener(languageListener)
            setOnTranslateDataListener(translateListener)
        }
    }

    /**
     * 语言字幕
     */
    private val languageListener = object : TranslateViewModel.SubtitleEntityListener {
        // Used when a stored translation is loaded. It updates translatedEntity and the listener
        // without touching dialogs or analytics.
        override fun onSubtitleEntity(entity: SubtitleEntity) {
            translatedEntity = entity
            listenerRef?.get()?.onSubtitleChanged(entity)
        }
    }
    /**
     * 翻訳
     */
    private val translateListener = object : TranslateViewModel.MultiTranslateListener {
        override fun onMultiTranslated(
            content: SubtitleEntity,
            language: LanguageModel,
            data: MultiTransResult?
        ) {
            if (translating) {
                val languageCode = language.languageCode
                // Success means the returned entity has at least one language mapping. When data
                // is null, the failure event records "null" for item_type and reason and "unknown"
                // for msg.
                val success = (content.langMap.isNotEmpty())
                showTranslateResult(success, languageCode)
                val event = if (success) {
                    translatedEntity = content
                    // The translation is stored through the view model before the listener is
                    // notified.
                    viewModel.handleTranslateSuccessDb(context, language)
                    listenerRef?.get()?.onSubtitleChanged(content)
                    ServiceLocator.getService("subtitle_translate")
                        .putString("item_src", findSubtitlePath(sessionTag))
                        .putString("result", languageCode)
                        .putString("act", "translate_success")
                } else {
                    ServiceLocator.getService("subtitle_translate")
                        .putString("act", "translate_fail")
                        .putString("item_type", data?.channel.toString())
                        .putString("item_src", findSubtitlePath(sessionTag))
                        .putString("result", languageCode)
                        .putString("msg", data?.errorMsg ?: "unknown")
                        .putString("reason", data?.statusCode.toString())
                }
                event.apply()
                // Cleared after handling, so a second callback for the same request is ignored.
                translating = false
            }
        }
    }

    private val cancelListener = DialogInterface.OnCancelListener {
        // Clearing the flag first drops any result already on its way, even if cancelTranslate
        // cannot stop it.
        translating = false
        viewModel.cancelTranslate()
        ServiceLocator.getService("subtitle_translate")
            .putString("item_src", findSubtitlePath(sessionTag))
            .putString("act", "translate_cancel")
            .apply()
    }

    fun startTranslate(
        subtitleEntity: SubtitleEntity?,
        language: LanguageModel,
        subtitlePath: String,
        loading: Boolean
    ) {
        // A null entity, or one without language mappings, returns before any dialog or analytics
        // event.
        subtitleEntity ?: return
        if(subtitleEntity.langMap.isNullOrEmpty()) return

        val networkAvailable = isNetworkAvailable(context)
        // Closes the dialog of an earlier request before a new one may be shown.
        hideLoadingDialog()
        showTranslatingOrError(loading, networkAvailable, language.languageCode)

        ServiceLocator.getService("subtitle_translate")
            .putString("item_src", findSubtitlePath(sessionTag))
            .putString("result", language.languageCode)
            .putString("act", "translate_start")
            .apply()
        // Offline, no request is sent and translating stays false, so only the failure event with
        // reason "-300" is logged.
        if (networkAvailable) {
            translating = true
            viewModel.handleMultiTranslate(subtitleEntity, language, subtitlePath)
        } else {
            ServiceLocator.getService("subtitle_translate")
                .putString("act", "translate_fail")
                .putString("item_type", "0")
                .putString("item_src", findSubtitlePath(sessionTag))
                .putString("result", language.languageCode)
                .putString("msg", "translate_network_error")
                .putString("reason", "-300")
                .apply()
        }
    }

    /**
     * With loading false and the network up, nothing is shown. Offline, the snackbar action logs a
     * reload event and reopens SubtitleTranslateDialog for this session. Each loading call creates
     * a new dialog and replaces the stored reference.
     */
    fun showTranslatingOrError(loading: Boolean, available: Boolean, translateResult: String?) {
        if (loading && available) {
            loadingDialog = SubtitleLoadingDialog(context)
                .addSubtitleLoadingCancelListener(cancelListener)
            loadingDialog?.updateState(1)
            loadingDialog?.show()
        }
        if (!available) {
            ErrorSnackbar.showErrorRes(context, R.string.player_ui_network_error) {
                ServiceLocator.getService("subtitle_translate")
                    .putString("item_src", findSubtitlePath(sessionTag))
                    .putString("result", translateResult)
                    .putString("act", "translate_network_error_reload")
                    .putString("msg", "translate_result_error")
                    .apply()
                SubtitleTranslateDialog(context, sessionTag)
                    .show()
            }
        }
    }

    fun setPendingEntity(subtitleEntity: BaseSubtitleEntity) {
        val entity = subtitleEntity as? SubtitleEntity ?: return
        pendingEntity = entity
    }

    fun showTranslateResult(success: Boolean, translateResult: String?) {
        // The loading dialog is dismissed in both cases. The success dialog, in state 2, is not
        // stored in loadingDialog, so hideLoadingDialog never closes it.
        loadingDialog?.dismiss()
        if (success) {
            SubtitleLoadingDialog(context)
                .also { dialog ->
                    dialog.updateState(2)
                    dialog.show()
                }
        } else {
            ErrorSnackbar.showErrorRes(context, R.string.player_ui_subtitle_translate_fail) {
                ServiceLocator.getService("subtitle_translate")
                    .putString("item_src", findSubtitlePath(sessionTag))
                    .putString("result", translateResult)
                    .putString("act", "translate_fail_reload")
                    .putString("msg", "translate_result_error")
                    .apply()
                SubtitleTranslateDialog(context, sessionTag)
                    .show()
            }
        }
    }

    fun dismissLoading() {
        hideLoadingDialog()
    }

    fun reset() {
        // Leaves dialogs, the translating flag and the view model untouched.
        pendingEntity = null
        translatedEntity = null
    }

    /**
     * Called when the player drops its subtitles: a translation in flight is cancelled, so its
     * result is ignored, and the loading dialog closes.
     */
    fun release() {
        // Order matters: the flag is cleared before cancelling, so no result slips through, and
        // reset runs last.
        translating = false
        viewModel.cancelTranslate()
        hideLoadingDialog()
        reset()
    }

    fun clearTranslateContent() {
        // Drops the in-memory translation and asks the view model to delete the stored one for the
        // device locale and this session's subtitle path. The listener is not notified.
        translatedEntity = null
        val locale = LanguageModelViewModel.getLocaleLanguage(context)
        val itemPath = findSubtitlePath(sessionTag)
        viewModel.deleteTranslateContentModel(locale, itemPath)
    }

    fun isNetworkAvailable(context: Context?): Boolean {
        // A null context or no active network gives false.
        if (context != null) {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = manager.activeNetworkInfo
            if (info != null) {
                return info.isAvailable
            }
        }
        return false
    }

    fun loadLocalSubtitle(subtitleEntity: BaseSubtitleEntity) {
        // Entities other than SubtitleEntity are ignored. Any result arrives through
        // languageListener.
        val entity = subtitleEntity as? SubtitleEntity ?: return
        viewModel.loadLocalSubtitleEntity(entity, LanguageModelViewModel.getLocaleLanguage(context),
            findSubtitlePath(sessionTag)
        )
    }

    private fun hideLoadingDialog() {
        // Dismisses only a dialog that is showing and keeps the reference.
        loadingDialog?.takeIf { it.isShowing }?.let { it.dismiss() }
    }

    fun setListener(listener: SubtitleListener) {
        // Replaces any earlier listener.
        this.listenerRef = WeakReference(listener)
    }

}
