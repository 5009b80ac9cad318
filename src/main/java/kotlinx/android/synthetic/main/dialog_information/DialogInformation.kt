package kotlinx.android.synthetic.main.dialog_information

import android.app.Dialog
import android.widget.LinearLayout
import android.widget.TextView
import com.raldebex.pl.ui.ui.widget.FileMoreInfoView
import com.raldebex.app.R

val Dialog.tvName: TextView get() = findViewById(R.id.tvName)
val Dialog.llResolution: LinearLayout get() = findViewById(R.id.llResolution)
val Dialog.tvResolution: TextView get() = findViewById(R.id.tvResolution)
val Dialog.llDuration: LinearLayout get() = findViewById(R.id.llDuration)
val Dialog.tvDuration: TextView get() = findViewById(R.id.tvDuration)
val Dialog.llSize: LinearLayout get() = findViewById(R.id.llSize)
val Dialog.tvSize: TextView get() = findViewById(R.id.tvSize)
val Dialog.llFormat: LinearLayout get() = findViewById(R.id.llFormat)
val Dialog.tvFormat: TextView get() = findViewById(R.id.tvFormat)
val Dialog.llDate: LinearLayout get() = findViewById(R.id.llDate)
val Dialog.tvDate: TextView get() = findViewById(R.id.tvDate)
val Dialog.llPath: LinearLayout get() = findViewById(R.id.llPath)
val Dialog.tvPath: TextView get() = findViewById(R.id.tvPath)
val Dialog.fileMoreView: FileMoreInfoView get() = findViewById(R.id.fileMoreView)
val Dialog.tvClose: TextView get() = findViewById(R.id.tvClose)
