package com.raldebex.player.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.BaseDialog

/**
 * Asks for a download link; "Download" hands the trimmed link to the listener and closes, an
 * empty link is not handed on.
 */
class DownloadLinkDialog(context: Context) : BaseDialog(context) {
    private var onDownListener: ((String) -> Unit)? = null

    fun setOnDownListner(listener: (String) -> Unit) {
        onDownListener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_download_link

    override fun initView(bundle: Bundle?) {
        val etUrl = findViewById<EditText>(R.id.etUrl)!!
        findViewById<TextView>(R.id.tvCancel)!!.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tvDownload)!!.setOnClickListener {
            val url = etUrl.text.toString().trim()
            if (url.isNotEmpty()) {
                onDownListener?.invoke(url)
                dismiss()
            }
        }
    }
}
