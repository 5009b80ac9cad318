package state

/**
 * Player-wide switches that the float window reads.
 */
object PlayerState {
    /** While set, the float window neither goes full screen nor closes on a double tap. */
    @JvmField
    var fullScreenBlocked = false
}
