package com.raldebex.player.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import app.audioplayer.SharedPrefs
import app.download5.DownloadManager
import com.raldebex.app.R
import com.raldebex.player.ui.dialog.DownloadSpeedInputDialog
import com.raldebex.player.ui.dialog.DownloadsTaskNumDialog

/**
 * The download settings: how many tasks run at once, Wi-Fi only, and the BitTorrent download and
 * upload speed limits (0 means no limit). Each row shows the stored value and changes it through
 * its dialog; the download manager takes the new values at once.
 */
class DownloadSettingLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    var from: String = ""

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_download_setting, this, true)
        findViewById<View>(R.id.llTaskNum).setOnClickListener {
            DownloadsTaskNumDialog(context, from).apply { setOnDismissListener { refresh() } }.show()
        }
        findViewById<View>(R.id.llDownloadSpeed).setOnClickListener { showSpeedDialog(0) }
        findViewById<View>(R.id.llUploadSpeed).setOnClickListener { showSpeedDialog(1) }
        val wifiOnly = findViewById<CompoundButton>(R.id.switchWifiOnly)
        wifiOnly.isChecked = SharedPrefs.getBoolean2("download_wifi_only", false)
        wifiOnly.setOnCheckedChangeListener { _, checked ->
            SharedPrefs.putBoolean2("download_wifi_only", checked)
            DownloadManager.instance.configWifiOnly(checked)
        }
        refresh()
    }

    fun setShowTitle(show: Boolean) {
        findViewById<View>(R.id.tvSettingTitle).visibility = if (show) VISIBLE else GONE
    }

    private fun showSpeedDialog(type: Int) {
        DownloadSpeedInputDialog(context, type, from).apply { setOnDismissListener { refresh() } }.show()
    }

    private fun refresh() {
        findViewById<TextView>(R.id.tvTaskNum).text = SharedPrefs.getInt2("max_download_task", 3).toString()
        findViewById<TextView>(R.id.tvDownloadSpeed).text = speedText(SharedPrefs.getInt2("max_bt_download_speed", 0))
        findViewById<TextView>(R.id.tvUploadSpeed).text = speedText(SharedPrefs.getInt2("max_bt_upload_speed", 0))
    }

    private fun speedText(kb: Int) = if (kb <= 0) context.getString(R.string.no_limit) else "$kb KB/s"
}
