package kotlinx.android.synthetic.main.dialog_coin_cost

import android.app.Dialog
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.raldebex.app.R

val Dialog.progress_bar: ProgressBar get() = findViewById(R.id.progress_bar)
val Dialog.tv_loading: TextView get() = findViewById(R.id.tv_loading)
val Dialog.img_icon: ImageView get() = findViewById(R.id.img_icon)
val Dialog.tv_coins: TextView get() = findViewById(R.id.tv_coins)
