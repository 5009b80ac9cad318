package app.adconfig

/**
 * Defaults of the "ad_ctr_control" remote-config section when the server sends none.
 */
object AdCtrControl {
    /** close_after_click: 0 or -1 turns the close-after-click rule off. */
    const val defaultCloseAfterClick = -1
}
