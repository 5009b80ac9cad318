package kotlinx.android.synthetic.main.dialog_task_add

import android.app.Dialog
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import com.raldebex.app.R

val Dialog.ivCover: AppCompatImageView get() = findViewById(R.id.ivCover)
val Dialog.etFileName: AppCompatEditText get() = findViewById(R.id.etFileName)
val Dialog.tvTypeAndSize: TextView get() = findViewById(R.id.tvTypeAndSize)
val Dialog.tvPath: TextView get() = findViewById(R.id.tvPath)
val Dialog.tvChange: TextView get() = findViewById(R.id.tvChange)
val Dialog.cbSavePrivacy: AppCompatCheckBox get() = findViewById(R.id.cbSavePrivacy)
val Dialog.layout_container: LinearLayout get() = findViewById(R.id.layout_container)
val Dialog.llDownloads: LinearLayout get() = findViewById(R.id.llDownloads)
val Dialog.tv_coins_download: TextView get() = findViewById(R.id.tv_coins_download)
