package app.redeem.model

/** The redeem backend's answer to a code: what it grants (VIP until endTime, or coins). */
class RedeemResponse(
    val status: Int = 0,
    val type: String? = null,
    val coins: Int = 0,
    val endTime: Long = 0,
    val message: String? = null
) {
    fun status(): Int = status

    fun expireTime(): Long = endTime
}

/** The friends this device invited, with the server's clock. */
class InviteInfo(val serverTime: Long = 0, val invitees: List<String>? = null)

/** The server's verdict on a redeem: reward 0 passes, 1 is a time error. */
class VerifyResponse(val data: Reward? = null) {
    class Reward(val reward: Int? = null)
}
