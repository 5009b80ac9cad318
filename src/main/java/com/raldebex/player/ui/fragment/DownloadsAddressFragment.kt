/*
 * A bottom sheet where the user types a download link. initView styles the button and the field,
 * adds a watcher that dims the button while the field is empty, focuses the field, opens the
 * keyboard and reports an impression. initEvent wires debounced Download and Cancel clicks.
 * parseAddressForText checks the trimmed text and either shows a toast or dismisses the sheet and
 * starts the download. Dismissing the sheet also hides the keyboard.
 */
package com.raldebex.player.ui.fragment

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import com.raldebex.app.R
import com.raldebex.feature.skin.ext.widget.SkinColorPrimaryEditText
import com.raldebex.pl.base.dialog.BaseBottomDialogFragment
import app.audioplayer.DrawableFactory
import app.audioplayer.ToastUtils
import app.audioplayer.dpToPx
import app.download2.DownloadActions
import app.download2.setDebouncedClickListener
import app.info.ExtraInfo
import app.ads.StatsReporter
import colors.ColorUtils

class DownloadsAddressFragment : BaseBottomDialogFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_address_download
    override fun initView(savedInstanceState: Bundle?) {
        view!!.findViewById<LinearLayout>(R.id.llDownloadButton).background =
            DrawableFactory.createRippleBackground(4.dpToPx(), ColorUtils.getColor(context, R.color.colorPrimary))
        view!!.findViewById<SkinColorPrimaryEditText>(R.id.etAddress).background =
            DrawableFactory.instance.createRectDrawable(
                ColorUtils.getColor(context, R.color.divider),
                4.dpToPx()
            )
        // Every edit recomputes the button's alpha.
        view!!.findViewById<TextView>(R.id.etAddress).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateDownloadButton()
            }
        })
        // Focus comes first so the keyboard opened next targets the address field.
        view!!.findViewById<SkinColorPrimaryEditText>(R.id.etAddress).requestFocus()
        val inputManager =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(view?.findViewById(R.id.etAddress), 0)
        // Sets the initial alpha; an empty field gives 0.5.
        updateDownloadButton()
        StatsReporter.getInstance().reportEvent("bt_download_action", "imp", "add_link_page")
    }

    override fun initEvent() {
        super.initEvent()
        view?.findViewById<View>(R.id.llDownloadButton)!!
            .setDebouncedClickListener { parseAddressForText() }
        view?.findViewById<View>(R.id.tvCancel)!!.setDebouncedClickListener { dismissAllowingStateLoss() }
    }

    private fun hideSoftInput() {
        val manager =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view!!.findViewById<SkinColorPrimaryEditText>(R.id.etAddress).windowToken, 0)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        hideSoftInput()
    }

    /**
     * The checks run in order: empty, then M3u8, then prefix. An http link that
     * isDownloadActions.isM3u8 accepts therefore gets the unsupported-format message.
     */
    fun parseAddressForText() {
        val url = view!!.findViewById<SkinColorPrimaryEditText>(R.id.etAddress).text.toString().trim()
        if (url.isEmpty()) {
            ToastUtils.showResText(R.string.please_enter_download_link)
            return
        }
        if (DownloadActions.isM3u8(url)) {
            ToastUtils.showResText(R.string.format_no_supported)
            return
        }
        if (url.startsWith("magnet:?xt=") || url.startsWith("https://") || url.startsWith("http://")) {
            StatsReporter.getInstance().reportEventArgs("bt_download_action",
                "object", "enter",
                "click", "download")
            // The sheet is dismissed before the download starts, and the download is tagged from
            // "download_manager".
            dismissAllowingStateLoss()
            DownloadActions.startDownload(
                url, requireContext(), null, null, null, ExtraInfo().apply { from = "download_manager" }, null, null, null
            )
        } else {
            ToastUtils.showResText(R.string.please_address_input_edit)
        }
    }

    private fun parseAddressForFile(url: String) {
        StatsReporter.getInstance().reportEvent("bt_download_action", "object", "open_bt_files")
        DownloadActions.startDownload(
            url,
            requireContext(), null, null, null, ExtraInfo().apply { from = "open_bt_files" }, null, null, null
        )
    }

    /**
     * Only the look changes: alpha is 0.5 when the trimmed text is empty, otherwise 1. Clicks
     * still reach parseAddressForText, which shows a toast for empty input.
     */
    fun updateDownloadButton() {
        view?.findViewById<LinearLayout>(R.id.llDownloadButton)?.alpha =
            if ((view?.findViewById<SkinColorPrimaryEditText>(R.id.etAddress)!!.text.toString()
                    .trim()
                    .isEmpty())
            ) 0.5f else 1f
    }
}
