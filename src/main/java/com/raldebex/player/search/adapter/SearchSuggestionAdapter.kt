/*
 * Binds suggestion strings to rows and passes matches to the shared SearchHighlighter when the
 * current key occurs in a suggestion, ignoring case. setSearchKey stores the key and rebinds every
 * row.
 */
package com.raldebex.player.search.adapter

import android.content.Context
import android.text.TextUtils
import app.context.AppContext
import colors.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldebex.app.R
import app.ads.SearchHighlighter
import java.util.Locale

class SearchSuggestionAdapter(context: Context) : BaseQuickAdapter<String, BaseViewHolder>(
    R.layout.item_suggestion_search
) {
    /**
     * Null or empty means no row is highlighted.
     */
    private var searchKey: String? = null

    init {
        SearchHighlighter.setColor(ColorUtils.getColor(AppContext.getContext(), R.color.colorPrimary))
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        // Both sides are lowercased, so key "BEAT" matches "Lo-fi Beats" and that item goes to
        // SearchHighlighter.highlight.
        val data =
            if (!TextUtils.isEmpty(searchKey) && item.lowercase(Locale.getDefault())
                    .contains(searchKey!!.lowercase(Locale.getDefault()))
            ) {
                SearchHighlighter.highlight(item, searchKey!!)
            } else {
                if (TextUtils.isEmpty(item)) {
                    ""
                } else {
                    item
                }
            }
        helper.setText(
            R.id.tvTitle, data
        )
    }

    fun setSearchKey(searchKey: String?) {
        this.searchKey = searchKey
        // Without a full refresh, rows already on screen would keep the previous key's
        // highlighting.
        notifyDataSetChanged()
    }
}
