/*
 * Shows a details panel for one VideoInfo: name, resolution, duration, size, format, modification
 * date and folder. newInstance stores the item in a property, and initView reads it once the view
 * exists. Each row is filled and then shown or hidden depending on whether a usable value was
 * found. Size, date and path appear only when isTypeZero holds. The size step may write the
 * on-disk length back into the item, and it may build a DocumentFile that the date step reuses, so
 * size must be worked out before date.
 */
package com.raldebex.pl.ui.subtitle.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.documentfile.provider.DocumentFile
import com.raldebex.app.R
import com.raldebex.md.database.entity.video.VideoInfo
import com.raldebex.pl.base.dialog.BaseChildDialogFragment
import com.raldebex.pl.ui.ui.widget.FileMoreInfoView
import app.audioplayer.FileUtils
import app.media.utils.TimeFormat
import app.media.utils.VideoInfoKt.isTypeZero
import app.media3.StorageHelper
import app.util2.DensityUtils
import app.util2.TimeUtils
import java.io.File

class FileInfoDialogFragment : BaseChildDialogFragment(), View.OnClickListener {
    /**
     * A null value makes initView dismiss the dialog, and the ?.apply block then skips every row.
     */
    var videoInfo: VideoInfo? = null

    companion object {

        /**
         * The item goes straight into the property rather than into fragment arguments.
         */
        fun newInstance(videoInfo: VideoInfo): FileInfoDialogFragment {
            val fragment = FileInfoDialogFragment()
            fragment.videoInfo = videoInfo
            return fragment
        }
    }

    /**
     * Portrait fills the width, while landscape takes half the screen. For example, a 2400 px wide
     * screen gives 1200.
     */
    override fun getWidth(): Int {
        return if (isPortrait) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            DensityUtils.screenWidth(requireContext()) / 2
        }
    }

    /**
     * Portrait wraps to content, while landscape fills the full height, pairing with the
     * half-width side panel.
     */
    override fun getHeight(): Int {
        return if (isPortrait) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun getLayoutId(): Int = R.layout.player_dialog_file_info

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvTitle).setOnClickListener(this)
        if (videoInfo == null) {
            dismiss()
        }
        videoInfo?.apply {
            // This flag decides whether the size, date and path rows can appear at all.
            val typeZero = isTypeZero(this)
            requireView().findViewById<TextView>(R.id.tvName).text = title
            // Both sides must be non-zero. 1920 by 1080 shows "1920X1080", and a width of 0 hides
            // the row.
            val hasVideoResolution = width != 0 && height != 0
            val layoutResolution = requireView().findViewById<View>(R.id.llResolution)
            if (hasVideoResolution) {
                requireView().findViewById<TextView>(R.id.tvResolution).text =
                    "${width}X$height"
            }
            layoutResolution.visibility = if (hasVideoResolution) View.VISIBLE else View.GONE
            val hasVideoDuration = this.durationTime > 0
            if (hasVideoDuration) {
                requireView().findViewById<TextView>(R.id.tvDuration).text =
                    TimeFormat.formatDuration(this.durationTime)
                requireView().findViewById<LinearLayout>(R.id.llDuration).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.llDuration).visibility = View.GONE
            }
            val layoutSize = requireView().findViewById<View>(R.id.llSize)
            // Kept for the modification date below when the file is only reachable as a document
            var documentFile: DocumentFile? = null
            // A stored size of 0 or less triggers a lookup. If the file exists, its length is
            // saved into this.size. Otherwise a DocumentFile is resolved from the path, and its
            // length is used, or 0 if none was built.
            val hasVideoSize = if (typeZero) {
                val size =
                    if (this.size <= 0) {
                        val file = File(this.path)
                        if (!file.exists()) {
                            documentFile =
                                StorageHelper.buildDocumentFile(requireContext(), this.path!!)
                            documentFile?.length() ?: 0L
                        } else {
                            if (file.exists()) {
                                this.size = file.length()
                            }
                            this.size
                        }
                    } else {
                        this.size
                    }
                // A size of zero, whether stored or from the lookup, hides the row.
                if (size != 0L) {
                    requireView().findViewById<TextView>(R.id.tvSize).text =
                        FileUtils.formatFileSize(size)
                    true
                } else {
                    false
                }
            } else {
                false
            }

            layoutSize.visibility = if (hasVideoSize) View.VISIBLE else View.GONE

            // toMimeType returns "" for an unknown extension, so the emptiness check covers both a
            // null path and an unrecognised type.
            val formatFromLinkOrContentLink = this.path?.toMimeType()
            run {
                if (!formatFromLinkOrContentLink.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvFormat).text =
                        formatFromLinkOrContentLink
                    requireView().findViewById<LinearLayout>(R.id.llFormat).visibility =
                        View.VISIBLE
                } else {
                    val formatFromTitle =
                        if (this.title.isNullOrEmpty()) {
                            null
                        } else {
                            this.title!!.let { FileUtils.extractExtension(it) }
                        }

                    // The first character of the title's extension is dropped, so ".mkv" is shown
                    // as "mkv". A one-character result has nothing left and hides the row.
                    if (!formatFromTitle.isNullOrEmpty() && formatFromTitle.length > 1) {
                        requireView().findViewById<LinearLayout>(R.id.llFormat).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvFormat).text =
                            formatFromTitle.substring(1, formatFromTitle.length)
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.llFormat).visibility =
                            View.GONE
                    }
                }
            }

            val layoutDate = requireView().findViewById<View>(R.id.llDate)
            // The document's lastModified is used only when the stored date is 0 and the size step
            // built a DocumentFile. That happens only when the stored size was 0 or less and the
            // file was missing from disk.
            val hasDateModify = if (typeZero) {
                val dataModify =
                    if (this.dateModify == 0L && documentFile != null) {
                        documentFile.lastModified()
                    } else {
                        this.dateModify
                    }
                if (dataModify != 0L) {
                    requireView().findViewById<TextView>(R.id.tvDate).text =
                        TimeUtils.formatTime(dataModify, "yyyy-MM-dd HH:mm:ss")
                    true
                } else false
            } else {
                false
            }
            layoutDate.visibility =
                if (hasDateModify) View.VISIBLE else View.GONE

            requireView().findViewById<TextView>(R.id.tvName).setTextIsSelectable(true)
            val layoutPath = requireView().findViewById<View>(R.id.llPath)
            // For typeZero items the row shows even when the path is empty. It shows the parent
            // folder, so "/sdcard/Movies/a.mp4" becomes "/sdcard/Movies". A slash only at index 0
            // leaves the text unset.
            val hasPath = if (typeZero) {
                requireView().findViewById<TextView>(R.id.tvPath).setTextIsSelectable(true)
                if (!TextUtils.isEmpty(this.path)) {
                    val index = this.path!!.lastIndexOf("/")
                    if (index > 0) {
                        requireView().findViewById<TextView>(R.id.tvPath).text =
                            this.path!!.substring(0, index)
                    }
                }
                true
            } else {
                false
            }
            layoutPath.visibility = if (hasPath) View.VISIBLE else View.GONE
        }
        // This runs whatever isTypeZero returns, but only for a non-empty path.
        videoInfo?.path?.let {
            if (it.isNotEmpty()) {
                requireView().findViewById<FileMoreInfoView>(R.id.fileMoreInfoView)
                    .initMoreInfo(it, R.color.white)
            }
        }
    }

    /**
     * The back icon and the title both close the dialog, and other clicks are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                dismiss()
            }

            R.id.tvTitle -> {
                dismiss()
            }

            else -> {}
        }
    }

    /**
     * The result is a MIME type, not a bare extension. For example, "clip.mp4" gives "mp4", which
     * MimeTypeMap maps to "video/mp4".
     */
    private fun String.toMimeType(): String {
        val formatFromLinkOrContentLink = this.extension()
        val extension =
            formatFromLinkOrContentLink?.let {
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(it)
            }
        return if (extension.isNullOrEmpty()) {
            ""
        } else {
            extension
        }
    }

    // Falls back to the text after the last dot when the URL parser finds no extension
    private fun String.extension(): String? {
        // When this yields nothing, the code falls back to the text after the last dot.
        val extension =
            MimeTypeMap.getFileExtensionFromUrl(this)
        if (extension.isNullOrEmpty()) {
            val lastIndex = this.lastIndexOf(".")
            // With no dot at all, the empty or null parser result is returned below.
            if (lastIndex >= 0) {
                return this.substring(lastIndex + 1, this.length)
            }
        } else {
            return extension
        }
        return extension
    }

}
