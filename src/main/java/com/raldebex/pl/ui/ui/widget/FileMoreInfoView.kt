/*
 * Loads track metadata for a media path off the main thread and shows a collapsible panel with one
 * block per track and a key/value row for each field that is set. initMoreInfo cancels any earlier
 * load and starts on the main thread. It moves to the IO dispatcher to read an index and parse
 * tracks into the shared streams field, then rebuilds the children of llStreamParent back on the
 * main thread. Clicking llMore opens or closes the llStreamList section and swaps the arrow icon.
 * The view starts GONE and detaching it from the window cancels the pending load.
 */
package com.raldebex.pl.ui.ui.widget

import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.view.isVisible
import app.media.track.MediaInfoParser
import app.media.track.TrackDescriptor
import app.media4.EncryptHelper
import com.raldebex.app.R
import com.raldebex.feature.skin.ext.widget.SkinColorPrimaryImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import colors.ColorUtils

class FileMoreInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Parsed tracks from the last load, written on the IO dispatcher and read on the main thread;
     * when non-null it also marks the data as already loaded at the start of initMoreInfo.
     */
    private var streams: List<TrackDescriptor>? = null
    /**
     * Handle of the running load, kept so a newer call or a detach can cancel it.
     */
    private var loadJob: Job? = null
    /**
     * Path last accepted as shown; it is set after rendering finishes, or by the early-return
     * branch.
     */
    private var currentPath: String? = null
    /**
     * Invoked only when the section goes from collapsed to expanded, just before the list becomes
     * visible.
     */
    var clickMoreListener: (() -> Unit)? = null

    init {
        inflate(context, R.layout.layout_filie_more_info, this)
        // Stays hidden until a load renders at least one track.
        visibility = GONE

        findViewById<LinearLayout>(R.id.llMore).setOnClickListener {
            // The list's own visibility is the only toggle state: collapsing restores the down
            // arrow, and expanding notifies the listener and then shows the up arrow.
            if (findViewById<LinearLayout>(R.id.llStreamList).isVisible) {
                findViewById<SkinColorPrimaryImageView>(R.id.ivArrow).setImageResource(R.drawable.subtitle_arrow)
                findViewById<LinearLayout>(R.id.llStreamList).visibility = GONE
            } else {
                clickMoreListener?.invoke()
                findViewById<SkinColorPrimaryImageView>(R.id.ivArrow).setImageResource(R.drawable.arrow_up_primary)
                findViewById<LinearLayout>(R.id.llStreamList).visibility = VISIBLE
            }
        }
    }


    /**
     * Inflates one key/value row, gives both texts the given color resource, lets bind fill them
     * and appends the row to parent; passing attachToRoot false keeps parent's layout params while
     * leaving the add to addView.
     */
    private fun addInfoRow(
        parent: ViewGroup,
        ColorRes: Int,
        bind: (TextView, TextView) -> Unit
    ) {
        val item = LayoutInflater.from(context)
            .inflate(R.layout.layout_stream_info_item, parent, false)
        item.findViewById<TextView>(R.id.tvKeyName).setTextColor(
            ColorUtils.getColor(
                item.context,
                ColorRes
            )
        )
        item.findViewById<TextView>(R.id.tvValue).setTextColor(
            ColorUtils.getColor(
                item.context,
                ColorRes
            )
        )

        val keyTv = item.findViewById<TextView>(R.id.tvKeyName)
        val valueTv = item.findViewById<TextView>(R.id.tvValue)

        bind(keyTv, valueTv)
        parent.addView(item)
    }

    fun initMoreInfo(path: String, @ColorRes ColorRes: Int = R.color.textColorPrimary) {
        // Cancelling first means only the latest call goes on to render; the old job stops at its
        // next suspension point.
        loadJob?.cancel()
        loadJob = MainScope().launch {
            // Streams already loaded and no other path recorded: only remember the path
            if (streams != null && (currentPath.isNullOrEmpty() || currentPath == path)) {
                currentPath = path
                return@launch
            }
            // Index loading and parsing run on IO, and streams is assigned inside this block, so
            // it changes even if the job is cancelled in the meantime.
            withContext(Dispatchers.IO) {
                val indexData =
                    EncryptHelper.loadIndex(path, false, context)
                // When an index is found on versions below M, parsing is skipped. Streams are
                // then cleared, so the check below exits without rendering or recording the path.
                if (indexData != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    streams = null
                    return@withContext
                }
                streams =
                    MediaInfoParser().parse(context, Uri.parse(path), indexData)

            }
            // A job cancelled by a newer call or by a detach during IO skips rendering here.
            if (!isActive || streams == null) {
                return@launch
            }
            // Old stream blocks are removed so that a reload replaces them instead of appending.
            findViewById<LinearLayout>(R.id.llStreamParent).removeAllViews()
            // An empty track list hides the whole view.
            visibility = if (!streams.isNullOrEmpty()) VISIBLE else GONE

            streams?.forEachIndexed { index, it ->
                val streamView =
                    LayoutInflater.from(context).inflate(
                        R.layout.layout_stream_info,
                        findViewById<LinearLayout>(R.id.llStreamParent),
                        false
                    )
                val streamName = streamView.findViewById<TextView>(R.id.tvStreamName)
                // Numbering starts at one, so index 0 shows "Stream 1".
                streamName.text = "Stream ${index + 1}"
                streamName.setTextColor(ColorUtils.getColor(context, ColorRes))
                val llListParent = streamView.findViewById<ViewGroup>(R.id.llListParent)
                llListParent.removeAllViews()

                // A row is added only when its field is present: strings must be non-empty and
                // numbers must be positive, so a track with no fields set gets a header and no
                // rows.
                if (!it.label.isNullOrEmpty())
                    addInfoRow(llListParent, ColorRes) { tvKey, tvValue ->
                        tvKey.text = context.resources.getString(R.string.palyer_ui_type)
                        tvValue.text = it.label
                    }
                if (!it.language.isNullOrEmpty())
                    addInfoRow(
                        llListParent,
                        ColorRes
                    ) { tvKey, tvValue ->
                        tvKey.text = context.resources.getString(R.string.palyer_ui_codec)
                        tvValue.text = it.language
                    }

                if (!it.encoding.isNullOrEmpty())
                    addInfoRow(llListParent, ColorRes) { tvKey, tvValue ->
                        tvKey.text = context.resources.getString(R.string.palyer_ui_profile)
                        tvValue.text = it.encoding
                    }

                if (!it.resolution.isNullOrEmpty())
                    addInfoRow(llListParent, ColorRes) { tvKey, tvValue ->
                        tvKey.text = context.resources.getString(R.string.palyer_ui_resolution)
                        tvValue.text = it.resolution
                    }
                if (it.frameRate > 0.0f)
                    addInfoRow(llListParent, ColorRes) { tvKey, tvValue ->
                        tvKey.text =
                            context.resources.getString(R.string.palyer_ui_frame_rate)
                        // Uses Float.toString, so 23.976f shows as "23.976".
                        tvValue.text = it.frameRate.toString()
                    }
                if (it.sampleRate > 0)
                    addInfoRow(llListParent, ColorRes) { tvKey, tvValue ->
                        tvKey.text =
                            context.resources.getString(R.string.palyer_ui_sample_rate)
                        // The rate gets "Hz" appended, so 44100 shows as "44100Hz".
                        tvValue.text = "${it.sampleRate}Hz"
                    }
                if (!it.extra.isNullOrEmpty())
                    addInfoRow(llListParent, ColorRes) { tvKey, tvValue ->
                        tvKey.text =
                            context.resources.getString(R.string.palyer_ui_channels)
                        tvValue.text = it.extra
                    }

                if (it.trackType > 0)
                    addInfoRow(llListParent, ColorRes) { tvKey, tvValue ->
                        tvKey.text = context.resources.getString(R.string.palyer_ui_bit_rate)
                        tvValue.text = it.trackType.toString()
                    }

                if (!it.tag.isNullOrEmpty())
                    addInfoRow(llListParent, ColorRes) { tvKey, tvValue ->
                        tvKey.text =
                            context.resources.getString(R.string.palyer_ui_language)
                        tvValue.text = it.tag
                    }
                findViewById<LinearLayout>(R.id.llStreamParent).addView(streamView)

            }
            // The path is recorded only after every block is added, so a later call with the same
            // path returns early.
            currentPath = path

        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Each call creates a new MainScope, so this job handle is the only way to stop a load
        // once the view leaves the window.
        loadJob?.cancel()
    }
}
