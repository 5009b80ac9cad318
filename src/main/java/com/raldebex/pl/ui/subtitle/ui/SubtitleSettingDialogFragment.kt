/*
 * Shows a subtitle settings panel for the player's current video, where the user picks a subtitle
 * file, opens other subtitle dialogs and shifts subtitle timing in 0.1-second steps. initView
 * reads the presenter's current video and track info to choose which rows of dialogParent are
 * visible. The timing offset is kept in seconds in curOffsetTime and is passed as milliseconds to
 * updateOffsetListener and to the presenter. File picking goes through either FileSelectorDialog
 * or the storage access framework, copying the document into app storage when it has no readable
 * path, and then reaches selectFileCallback.
 */
package com.raldebex.pl.ui.subtitle.ui

import analytics.ServiceLocator
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.lifecycleScope
import app.audioplayer.SystemUiUtil
import app.audioplayer.ToastUtils
import app.audioplayer.showDialog
import app.context.AppContext
import app.decoder.CastPlayerPresenter
import app.decoder.VideoPlayerPresenter
import app.media.utils.SubtitleFormats
import app.media.utils.VideoInfoKt.getOriginalPath
import util.CacheHelper
import app.util2.DensityUtils
import app.util5.PathUtils
import app.prisaza.copyFileAsync
import app.storage2.ScopedStorageManager
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.BaseChildDialogFragment
import com.raldebex.pl.ui.model.SubtitleCustomization
import com.raldebex.pl.ui.ui.dialog.FileSelectorDialog
import com.raldebex.pl.ui.ui.widget.LongPressView
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.math.BigDecimal
import java.util.UUID

class SubtitleSettingDialogFragment : BaseChildDialogFragment(), View.OnClickListener {
    /**
     * Reads the tag that newInstance stores under the same "session_tag" key; requireArguments
     * throws if the fragment was built without arguments.
     */
    val sessionTag: String by lazy {
        requireArguments().getString("session_tag", "")
    }

    companion object {
        // 工厂方法
        @JvmStatic
        fun newInstance(sessionTag: String): SubtitleSettingDialogFragment {
            val fragment = SubtitleSettingDialogFragment()
            val args = Bundle().apply {
                putString("session_tag", sessionTag)
            }
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * Passed on to SubtitleCustomizationDialogFragment when tvCustomization is clicked, so it must
     * be assigned before that click to take effect.
     */
    var customizationListener: ((SubtitleCustomization) -> Unit)? = null

    /**
     * Holds the last customization dialog opened from this panel; it is only assigned, in onClick.
     */
    private var subtitleCustomizationDialog: SubtitleCustomizationDialogFragment? = null

    /**
     * Chosen on first access: full screen uses the presenter for sessionTag, otherwise the shared
     * cast presenter. Because it is lazy, a later change of getFullScreen() does not switch
     * presenters.
     */
    val mPresenter: VideoPlayerPresenter by lazy {
        if (getFullScreen()) VideoPlayerPresenter.getOrCreate(sessionTag)
        else CastPlayerPresenter.instanceLazy.value
    }

    /**
     * Receives the offset in milliseconds, for example 1500 for a displayed "1.5s".
     */
    var updateOffsetListener: ((offset: Long) -> Unit)? = null

    /**
     * Offset in seconds, kept at one decimal place by updateTimeText.
     */
    private var curOffsetTime: Float = 0F

    /**
     * Used both as the FileSelectorDialog filter and as the substring check on names of documents
     * picked through the storage access framework.
     */
    val subtitleTypeList = ArrayList<String>(SubtitleFormats.SUBTILE_FILE_TYPE.toList());

    /**
     * Skips duplicates; only types added before openFileSelector runs affect the filters.
     */
    fun addSubtitleType(type: String) {
        if (!subtitleTypeList.contains(type)) {
            subtitleTypeList.add(type)
        }
    }

    /**
     * Portrait takes half the screen height at full width; landscape takes full height at half the
     * screen width (see getWidth).
     */
    override fun getHeight(): Int {
        return if (isPortrait()) (SystemUiUtil.getScreenHeight(context) / 2)
        else ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getLayoutId(): Int = R.layout.dialog_setting_subtitle

    override fun getWidth(): Int {
        return if (isPortrait()) ViewGroup.LayoutParams.MATCH_PARENT
        else DensityUtils.getScreenWidth(context) / 2
    }

    override fun initEvent() {
        super.initEvent()
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvTitle).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvOpenFile).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvCurSubtitleName).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvCustomization).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvOnLineSubtitle).setOnClickListener(this)
        // plusTime runs on every action, so the shown value keeps changing during a long press,
        // while the offset goes to listeners and analytics only on actions 0 and 3.
        requireView().findViewById<LongPressView>(R.id.pvPlus).setOnActionListener { action ->
            plusTime()
            // 仅在动作 0、3 时提交偏移
            when (action) {
                0, 3 -> updateSubtitleSyncDuration()
            }
        }
        requireView().findViewById<LongPressView>(R.id.pvSub).setOnActionListener { action ->
            subTime()
            when (action) {
                0, 3 -> updateSubtitleSyncDuration()
            }
        }
    }

    /**
     * Dismisses at once when the presenter has no current video, so the steps below can rely on
     * one.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val currentVideo = mPresenter.getCurrentVideo()
        if (currentVideo == null) {
            this@SubtitleSettingDialogFragment.dismiss()
            return
        }
        val trackInfo = mPresenter.trackInfo
        val groupId = trackInfo?.groupId
        var subtitlePath = currentVideo.videoInfo.historyInfo?.subbtitlePath
        // An invalid stored path is also cleared in the history record, so the oldPlaySubtitle
        // check below sees it as blank.
        if (!CacheHelper.isValidSubtitlePath(subtitlePath)) {
            currentVideo.videoInfo.historyInfo?.subbtitlePath = null
            subtitlePath = null
        }
        if (mPresenter.hasSubtitleSelected()) {
            //外部字幕文件
            val curSubtitleFile = File(subtitlePath!!)
            // An external file shows its file name when it exists on disk, otherwise the raw
            // stored path.
            val strName = if (curSubtitleFile.exists()) {
                curSubtitleFile.name
            } else {
                subtitlePath
            }
            requireView().findViewById<TextView>(R.id.tvCurSubtitleName).text = strName
            // The stored offset is in milliseconds: 2500 becomes 2.5 seconds.
            curOffsetTime = (currentVideo.videoInfo.historyInfo?.subbtitleOffset ?: 0L) / 1000F
            updateTimeText()
            //显示全部
            for (i in requireView().findViewById<ConstraintLayout>(R.id.dialogParent)
                .indexOfChild(requireView().findViewById<View>(R.id.line2))
                    until requireView().findViewById<ConstraintLayout>(R.id.dialogParent).childCount) {
                // Makes every child from line2 to the end of dialogParent visible, following the
                // children's order in the layout.
                requireView().findViewById<ConstraintLayout>(R.id.dialogParent)
                    .getChildAt(i).visibility = View.VISIBLE
            }
            if (!getFullScreen()) {
                hideAdvanceSetting()
            }
        } else if (PathUtils.isNullOrEmpty(groupId) || groupId == "-1") {
            //没有字幕显示初始状态
            clearSubtitle()
        } else {
            //内置字幕轨道
            val item = mPresenter.trackInfo!!.items
                .filter { it.id == mPresenter.trackInfo!!.groupId }[0]
            // The built-in track shown is the first item whose id equals groupId, labelled by its
            // url, or by its mime type when the url is empty.
            val path = if (PathUtils.isNullOrEmpty(item.url)) {
                item.mimeType
            } else {
                item.url
            }
            requireView().findViewById<TextView>(R.id.tvCurSubtitleName).text = path
            curOffsetTime = (currentVideo.videoInfo.historyInfo?.subbtitleOffset ?: 0L) / 1000F
            updateTimeText()
            // Hiding [line2, line4) and then showing from line3 onward leaves only the rows
            // between line2 and line3 hidden; outside full screen the next step hides [line2,
            // line4) again.
            hideAdvanceSetting()
            //显示部分
            for (i in requireView().findViewById<ConstraintLayout>(R.id.dialogParent)
                .indexOfChild(requireView().findViewById<View>(R.id.line3))
                    until requireView().findViewById<ConstraintLayout>(R.id.dialogParent).childCount) {
                requireView().findViewById<ConstraintLayout>(R.id.dialogParent)
                    .getChildAt(i).visibility = View.VISIBLE
            }
            if (!getFullScreen()) {
                hideAdvanceSetting()
            }
        }

        // The elvis operator binds tighter than ">", so this is (item count or 0) > 0, or a
        // non-blank stored subtitle path; either one enables the name row and the close icon.
        val oldPlaySubtitle =
            mPresenter.trackInfo?.items?.size ?: 0 > 0 || !currentVideo.videoInfo.historyInfo?.subbtitlePath.isNullOrBlank()
        if (oldPlaySubtitle) {
            requireView().findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCurSubtitleName).isEnabled = true
        } else {
            requireView().findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvCurSubtitleName).isEnabled = false
        }

    }

    /**
     * Hides children by index from line2 up to but not including line4, so it depends on the child
     * order in dialog_setting_subtitle.
     */
    private fun hideAdvanceSetting() {
        for (i in requireView().findViewById<ConstraintLayout>(R.id.dialogParent)
            .indexOfChild(requireView().findViewById<View>(R.id.line2))
                until requireView().findViewById<ConstraintLayout>(R.id.dialogParent)
            .indexOfChild(requireView().findViewById<View>(R.id.line4))) {
            requireView().findViewById<ConstraintLayout>(R.id.dialogParent)
                .getChildAt(i).visibility = View.GONE
        }
    }

    /**
     * Resets the offset to 0 and shows the "none" label, used when there is neither an external
     * file nor a selected track group.
     */
    private fun clearSubtitle() {
        requireView().findViewById<TextView>(R.id.tvCurSubtitleName).text =
            requireContext().getString(R.string.palyer_ui_none_subtitle)
        curOffsetTime = 0f
        updateTimeText()
        hideAdvanceSetting()
    }

    /**
     * Rows that open another dialog fall through to dismiss() at the end; back and title dismiss
     * directly, openFileSelector dismisses from its coroutine, and unknown ids leave the panel
     * open.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack, R.id.tvTitle -> {
                dismissAllowingStateLoss()
                return
            }
            R.id.tvOpenFile -> {
                openFileSelector()
                return
            }
            R.id.tvCurSubtitleName, R.id.ivClose -> {
                ServiceLocator.getService("play_action")
                    .param("type","video")
                    .param("from","video_play")
                    .param("act","subtitle_select")
                    .send(5)
                val dialog =
                    SubtitleSelectDialogFragment.create(sessionTag)
                dialog.setFullScreen(getFullScreen())
                // The selection dialog gets this panel as its parent, whereas the customization
                // dialog below gets this panel's own parentDialog.
                dialog.setParentDialog(this)
                dialog.showDialog(context = requireContext())
            }

            R.id.tvCustomization -> {
                val fragment = SubtitleCustomizationDialogFragment.Companion.create(sessionTag)
                subtitleCustomizationDialog = fragment
                fragment.setFullScreen(getFullScreen())
                fragment.setCustomizationListener(customizationListener)
                fragment.setParentDialog(parentDialog)
                fragment.showDialog(context = requireContext())
            }
            R.id.tvOnLineSubtitle -> {
                SubtitleOnlineDialog(requireContext(), !getFullScreen(), sessionTag, "subtitle_setting").show()
            }
            else -> return
        }
        dismiss()
    }

    fun updateSubtitleSyncDuration() {
        // Seconds to milliseconds, with toLong truncating toward zero: -0.3 becomes -300.
        var offset: Long = (curOffsetTime * 1000).toLong()
        updateOffsetListener?.invoke(offset)
        ServiceLocator.getService("subtitle_action")
            .param("act","sync_adjust")
            .param("sync_duration",curOffsetTime.toString())
            .send()
    }

    fun plusTime() {
       // The rounding in updateTimeText keeps repeated steps from drifting: three additions of
       // 0.1F display as 0.3s.
       curOffsetTime += 0.1F;
        updateTimeText()
    }

    fun subTime() {
        curOffsetTime -= 0.1F;
        updateTimeText()
    }

    /**
     * Writes the rounded value back into curOffsetTime, so this method is where the offset is
     * rounded. Building the BigDecimal from the float's string rather than its binary value turns
     * 0.20000002 into 0.2, and HALF_UP turns 0.25 into 0.3. It needs the view to exist.
     */
    @SuppressLint("SetTextI18n")
    private fun updateTimeText() {
        //浮点数运算会出现精度问题，这里统一保留一位小数
        curOffsetTime = BigDecimal(curOffsetTime.toString()).setScale(1, BigDecimal.ROUND_HALF_UP)
            .toFloat()
        requireView().findViewById<TextView>(R.id.tvSyncTime).text =
            "${curOffsetTime}s"
    }

    private fun openFileSelector() {
        lifecycleScope.launch {
            val currentVideo = mPresenter.getCurrentVideo().videoInfo
            // Without history info nothing happens and the panel stays open.
            val fileInfo = currentVideo.historyInfo ?: return@launch
            ServiceLocator.getService("subtitle_action")
                .param("act", "click_select_file")
                .send()
            // The file browser starts from the current subtitle path, or from the video path when
            // no subtitle is stored.
            val curSubtitleFile = if (!fileInfo.subbtitlePath.isNullOrEmpty()) {
                fileInfo.subbtitlePath
            } else {
                currentVideo.path
            }

            val file = File(curSubtitleFile)
            val originalPath = getOriginalPath(currentVideo)
            // Start directory order: the original path's parent, then an empty string if the
            // chosen file is missing, otherwise that file's parent.
            val startDir = if (!originalPath.isNullOrEmpty()) {
                File(originalPath).parentFile.absolutePath
            } else if (!file.exists()) {
                ""
            } else {
                File(curSubtitleFile).parentFile.absolutePath
            }
            // Without scoped storage the in-app browser is shown with the subtitle filters and
            // this panel closes immediately; the browser's callback applies the chosen file later.
            if (!ScopedStorageManager.isSupported()) {
                val fileSelectorDialog = FileSelectorDialog(
                    context = requireContext(),
                    startFilePath = startDir,
                    curSelectFile = fileInfo.subbtitlePath,
                    filterList = subtitleTypeList.toTypedArray()
                ) {
                    selectFileCallback(it)
                }
                fileSelectorDialog.show()
                this@SubtitleSettingDialogFragment.dismiss()
                return@launch
            }
            // A null result means nothing was picked, so the panel just closes.
            val selectedFile = ScopedStorageManager.safApi().requestPermissionFile(
                requireActivity(),
                arrayOf(),
                startDir
            ) ?: kotlin.run {
                this@SubtitleSettingDialogFragment.dismiss()
                return@launch
            }
            val name = selectedFile.name
            // A document passes if its name contains any listed type as a substring; a null name
            // fails, and the panel stays open after the toast.
            if (!subtitleTypeList.any { name?.contains(it) == true }) {
                ToastUtils.showResText(R.string.unsupported_subtitle_format)
                return@launch
            }
            // Uses the document's real file path when it resolves to a readable file, otherwise a
            // copy target in app storage. Deleting that target first removes any stale copy, so
            // the canRead check below triggers a fresh copy.
            val path = ScopedStorageManager.fileApi().uriToPath(selectedFile.uri)
            var internalFile = path?.let { File(it) }
            if (internalFile == null || !internalFile.exists() || !internalFile.canRead()) {
                internalFile = toInternalFile(selectedFile)
                internalFile.delete()
            }

            internalFile.parentFile?.mkdirs()
            // Copies only when the target cannot be read; if no input stream opens, the coroutine
            // ends without applying the file or closing the panel.
            if (!internalFile.canRead()) {
                val cr = AppContext.getContext().contentResolver
                val input = cr.openInputStream(selectedFile.uri) ?: return@launch
                val out = FileOutputStream(internalFile)
                input.copyFileAsync(out)
            }
            // Only a file that exists after the copy is applied; the panel closes either way.
            if (internalFile.exists()) {
                ServiceLocator.getService("authorize_success")
                    .param("from", "subtitle")
                    .send()
                selectFileCallback(internalFile)
            }
            this@SubtitleSettingDialogFragment.dismiss()
        }

    }

    /**
     * Applies the file to the presenter with the current offset in milliseconds and notifies
     * updateOffsetListener with the same value.
     */
    fun selectFileCallback(newSubtitleFile: File) {
        ServiceLocator.getService("subtitle_action")
            .param("act", "select_file")
            .send()
        mPresenter.setSubtitle(newSubtitleFile.absolutePath, (curOffsetTime * 1000).toLong())
        updateOffsetListener?.invoke((curOffsetTime * 1000).toLong())
    }

    /**
     * Places the copy in the app's external Movies directory under the document's last path
     * segment, so picking two documents with the same name reuses one file.
     */
    fun toInternalFile(file: DocumentFile): File {
        val dir = requireContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES)
        // A document without a usable name gets a random UUID with an ".srt" extension.
        val name = file.name?.substringAfterLast('/')?.takeIf { it.isNotEmpty() && it != "." && it != ".." }
            ?: (UUID.randomUUID().toString() + ".srt")
        return File(dir, name)
    }
}
