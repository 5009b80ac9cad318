/*
 * Shows YouTube search result rows mixed with native ad rows, picking the layout from
 * Row.itemType. Video rows get their title passed to the shared SearchHighlighter when it contains
 * searchKey, ignoring case. Ad rows fetch an ad the first time they bind and keep it on the Row. A
 * row whose ad fails to load collapses, and a row whose ad view fires its action listener is
 * removed.
 */
package com.raldebex.player.search.adapter

import adplayer.NativeAdManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.context.AppContext
import colors.ColorUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldebex.app.R
import com.raldebex.player.search.data.Row
import com.raldebex.player.ui.widget.SkinNativeAdView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.util2.DensityUtils
import app.audioplayer.DrawableFactory
import app.ads.SearchHighlighter
import java.util.Locale
import com.bumptech.glide.request.RequestOptions

class YouTubeResultAdapter(data: MutableList<Row> = mutableListOf<Row>()) :
    BaseMultiItemQuickAdapter<Row, BaseViewHolder>(data) {
    private val mImageOptions =
        RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.img_placeholder)
            .error(R.drawable.img_placeholder).fallback(R.drawable.img_placeholder)

    /**
     * Assigning this alone does not rebind rows; the caller must notify the adapter.
     */
    var searchKey: String? = null

    /**
     * Runs only when an ad row is dismissed and the listener reports hasAd as false.
     */
    var adCloseCallback: (() -> Unit)? = null

    init {
        SearchHighlighter.setColor(ColorUtils.getColor(AppContext.getContext(), R.color.colorPrimary))
        addItemType(0, R.layout.item_youtube_search_result)
        // Item type -1 marks a native ad row
        addItemType(-1, R.layout.ad_item_video)
    }

    override fun convert(helper: BaseViewHolder, item: Row) {
        if (item.itemType == -1) {
            // Caching on the Row makes later rebinds of the same row reuse one ad.
            if (item.adObject == null) {
                item.adObject = NativeAdManager.getAdInfo("default_native")
            }
            if (item.adObject == null) {
                // Height 0 with GONE leaves no gap; both are reset below because recycled views
                // may carry either state.
                helper.itemView.layoutParams.height = 0
                helper.itemView.visibility = View.GONE
            } else {
                helper.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                helper.itemView.visibility = View.VISIBLE
                val nativeAdView = helper.getView<SkinNativeAdView>(R.id.nativeAdView)
                nativeAdView.setFrom("youtube_detail_native")
                nativeAdView.setupAd(item.adObject)
                // The index is looked up at click time because earlier removals shift positions.
                nativeAdView.setOnAdActionListener { hasAd ->
                    remove(mData.indexOf(item))
                    if (!hasAd) adCloseCallback?.invoke()
                }
            }
            // Ad rows use a different layout, so the video bindings below are skipped.
            return
        }

        // The background is rebuilt on every bind from half-transparent black and a 2 dp value.
        helper.itemView.findViewById<View>(R.id.tvDuration).background =
            DrawableFactory.instance.createRectDrawable(
                ContextCompat.getColor(helper.itemView.context, R.color.black_half),
                DensityUtils.dp(helper.itemView.context, 2f)
            )

        val spannableString =
            if (!TextUtils.isEmpty(searchKey) && item.title.lowercase(Locale.getDefault())
                    .contains(searchKey!!.lowercase(Locale.getDefault()))
            ) {
                SearchHighlighter.highlight(item.title, searchKey!!)
            } else {
                item.title
            }

        helper.setText(R.id.tvTitle, spannableString)
        // The shared options show the placeholder image while loading, on error and for a null
        // URL.
        Glide
            .with(mContext)
            .load(item.image)
            .apply(mImageOptions)
            .into(helper.getView<ImageView>(R.id.ivCover))
        helper.setText(R.id.tvAuthor, item.author)
        helper.setText(R.id.tvDuration, item.duration)
        // This routes share-icon taps to the adapter's child-click listener.
        helper.addOnClickListener(R.id.ivShare)
    }
}
