/*
 * Lists subtitle languages and hands the one chosen with OK to onLanguageListener. Languages
 * arrive through a SubtitleHelper.loadLanguages callback. The adapter is created there only when
 * the sorted list is non-empty, so pressing OK before or without a list just dismisses. The row
 * matching curIso639 starts selected and scrolled into view.
 */
package com.raldebex.pl.ui.subtitle.ui

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.BaseDialog
import com.raldebex.subt.language.SubLanguage
import subtitle.SubtitleHelper

class SubtitleLanguageDialog(
    context: Context,
    var curIso639: String,
    private val isCastPlay: Boolean,
    var onLanguageListener: (SubLanguage) -> Unit
) :
    BaseDialog(context) {
    override fun initView(savedInstanceState: Bundle?) {
        setCanceledOnTouchOutside(false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        SubtitleHelper.loadLanguages(context) { subLanguages ->
            val list = subLanguages?.sortedWith(LanguageNameComparator())
            // A null or empty result leaves the adapter null and the list blank.
            if (list.isNullOrEmpty()) {
                return@loadLanguages
            }
            var localPosition = 0

            // If several entries share the code, the last one wins. If none match, position 0, the
            // first sorted entry, is preselected.
            if (curIso639.isNotEmpty()) {
                list.forEachIndexed { index, subLanguage ->
                    if (curIso639 == subLanguage.iso639) {
                        localPosition = index
                    }
                }
            }
            val adapter = LanguageAdapter(localPosition, list)
            this.adapter = adapter
            findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager?.scrollToPosition(
                localPosition
            )
        }

        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        // The dialog closes before the callback runs. The callback receives the item at the
        // adapter's curSelectPosition.
        findViewById<TextView>(R.id.tvOK).setOnClickListener {
            dismiss()
            adapter?.let {
                val subLanguage = it.data[it.curSelectPosition]
                onLanguageListener.invoke(subLanguage)
            }
        }
    }

    /**
     * The first hex pair is alpha, so cast playback uses a nearly opaque background (f8), compared
     * with cc otherwise.
     */
    override fun getBackgroundColor(): Int {
        return Color.parseColor(
            if (isCastPlay) {
                "#f8292929"
            } else {
                "#cc292929"
            }
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_subtitle_language
    }

    /**
     * Width and height read the same dimension resource, so the dialog is square.
     */
    override fun getWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.qb_px_320)
    }

    override fun getHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.qb_px_320)
    }

    @JvmField
    var adapter: LanguageAdapter? = null
}
