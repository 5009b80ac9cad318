package app.redeem

import app.config2.ApiEndpoints
import app.prefs.AndroidIdReader
import app.redeem.model.InviteInfo
import app.redeem.model.RedeemResponse
import app.redeem.model.VerifyResponse
import app.util2.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The redeem and invite backend, on the app's API host: redeem a code, this device's redeem
 * status, its invitees with the server time, and whether a redeem passes the server clock.
 * Blocking calls (callers run them on an IO dispatcher; redeem, called from the dialog's main
 * scope, moves there itself); each answers null when the server can't be reached or says no.
 */
object RedeemRepository {
    private val client = OkHttpClient()

    suspend fun redeem(code: String): RedeemResponse? =
        withContext(Dispatchers.IO) { post("/api/redeem/code", "code" to code) }

    fun getRedeemStatus(): RedeemResponse? = post("/api/redeem/status")

    fun getInviteStatus(): InviteInfo? = post("/api/invite/status")

    fun verifyServerTime(): InviteInfo? = post("/api/invite/time")

    /** Checks a redeem against the server clock: state 0 when this device's day is the server's. */
    fun verify(): VerifyResponse? = post("/api/invite/verify", "time" to System.currentTimeMillis().toString())

    private inline fun <reified T> post(path: String, vararg fields: Pair<String, String>): T? {
        val form = FormBody.Builder().add("did", deviceId())
        fields.forEach { form.add(it.first, it.second) }
        val request = Request.Builder().url(ApiEndpoints.getApiHost() + path).post(form.build()).build()
        return try {
            client.newCall(request).execute().use { response ->
                val body = response.body()?.string()
                if (response.isSuccessful && body != null) JsonUtils.gson.fromJson(body, T::class.java) else null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The same device id that invite links carry. BillingManager.init asks for the redeem status
     * before the modules register their services, so the reader is not looked up.
     */
    private fun deviceId(): String = AndroidIdReader().androidId ?: ""
}
