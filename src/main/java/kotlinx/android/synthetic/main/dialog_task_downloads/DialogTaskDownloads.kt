package kotlinx.android.synthetic.main.dialog_task_downloads

import android.app.Dialog
import android.widget.LinearLayout
import android.widget.TextView
import com.raldebex.app.R

val Dialog.llTaskCount: LinearLayout get() = findViewById(R.id.llTaskCount)
val Dialog.tvCancel: TextView get() = findViewById(R.id.tvCancel)
val Dialog.tvOk: TextView get() = findViewById(R.id.tvOk)
