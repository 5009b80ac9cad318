package download

import android.widget.ProgressBar
import androidx.annotation.ColorInt
import app.download2.DeeplinkBean
import app.download2.DeeplinkKt
import app.download2.ViewUtils

/** The coins a speed-up costs for this link; null when it has none. */
fun DeeplinkBean.getSpeedUpCoins(): Int? = DeeplinkKt.getSpeedUpCoins(this)

fun ProgressBar.setProgressTint(@ColorInt color: Int) = ViewUtils.setProgressTint(this, color)
