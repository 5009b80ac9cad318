package audioplayer

import app.audioplayer.ToastUtils

/** Shows a short toast with the given text. */
fun showTextWithDefaults(text: String) = ToastUtils.showText(text)
