/*
 * A search dialog that takes a query from its text field and passes it to the caller-supplied
 * searchListener. Opening it reports an impression and focuses the field after a short delay so
 * the keyboard appears. Search reports a click event, hands over the text and closes the dialog,
 * while Cancel only closes it.
 */
package com.raldebex.player.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import app.ads.StatsReporter
import app.audioplayer.ToastUtils
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.BaseDialog

class TorrentsSearchDialog(
    context: Context,
    val searchListener: (String) -> Unit
) : BaseDialog(context) {

    override fun getLayoutId(): Int = R.layout.dialog_torrents_search

    override fun initEvent() {
        super.initEvent()
        this.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        this.findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            // Input that is empty or only whitespace shows a toast and returns early, so the
            // dialog stays open and the listener is not called.
            if (this.findViewById<AppCompatEditText>(R.id.etSearch).text?.trim().toString().isEmpty()) {
                ToastUtils.showResText(R.string.search_empty)
                return@setOnClickListener
            }
            StatsReporter.getInstance().reportEvent(
                "bt_download_action",
                "click",
                "google_search"
            )
            // The listener receives the untrimmed text, so any leading or trailing spaces the user
            // typed are passed through.
            searchListener.invoke(this.findViewById<AppCompatEditText>(R.id.etSearch).text.toString())
            dismiss()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        StatsReporter.getInstance().reportEvent(
            "bt_download_action",
            "imp",
            "search_imp"
        )

        // Focus the search field and open the keyboard once the dialog is laid out
        this.findViewById<AppCompatEditText>(R.id.etSearch).postDelayed({
            this.findViewById<AppCompatEditText>(R.id.etSearch).requestFocus()
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The 200 ms delay gives the window time to attach before showSoftInput, which
            // otherwise may not open the keyboard.
            imm.showSoftInput(this.findViewById<AppCompatEditText>(R.id.etSearch), 0)},200)
    }

}
