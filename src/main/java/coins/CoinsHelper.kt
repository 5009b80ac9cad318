/*
 * Keeps the user's credit and invite counts in memory and in SharedPrefs, and mirrors them into an
 * encrypted JSON file in the app directory. When both stored counts are zero on first use, the
 * counts are restored from that file. setCoins writes the file again whenever credits go down, and
 * flushCoinInfo writes it on demand.
 */
package coins

import app.audioplayer.SharedPrefs
import app.context.AppContext
import app.log.PLog
import app.navigation.StoragePathHelper
import app.util2.JsonUtils
import cipher.CipherHelper
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object CoinsHelper {

    /**
     * Gson writes these fields under the keys "a" and "b", so the backup file's format depends on
     * those annotations.
     */
    data class CoinsInfo(
        @SerializedName("a")
        val coin: Int,
        @SerializedName("b")
        val invite: Int
    )

    private var coins = SharedPrefs.getInt2("current_credits", 0)
    private var inviteCount = SharedPrefs.getInt2("invite_count", 0)

    fun getCoins() = coins

    fun setCoins(coins: Int) {
        PLog.debug("CoinsHelper", "setCoins: $coins")
        SharedPrefs.putInt2("current_credits", coins)
        // The new value is compared with the in-memory value before that value changes, so only a
        // decrease flushes: 50 to 30 flushes, but 30 to 50 does not.
        val needFlush = getCoins() > coins
        this.coins = coins
        if (needFlush) {
            flushCoinInfo()
        }
    }

    fun getInviteCount() = inviteCount

    fun setInviteCount(invite: Int) {
        SharedPrefs.putInt2("invite_count", invite)
        this.inviteCount = invite
        PLog.debug("CoinsHelper", "setInvite: $invite")
    }

    /**
     * Must stay declared above the init block, because object members are set up in source order
     * and init reads coinFile.
     */
    private val fileLazy = lazy {
        File(StoragePathHelper.INSTANCE.getAppDir(AppContext.getContext()), ".bf")
    }

    private val coinFile: File get() = fileLazy.value

    init {
        val needInit = coins == 0 && inviteCount == 0
        // Any read, decrypt or parse failure yields null, and the counts stay at zero.
        if (needInit && coinFile.exists()) {
            val coinsInfo = runCatching {
                CipherHelper.decryptDefault(coinFile.readText())?.let {
                    try {
                        JsonUtils.gson.fromJson<CoinsInfo>(it, object : TypeToken<CoinsInfo>() {}.type)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
            }.getOrNull()
            if (coinsInfo != null) {
                PLog.debug("CoinsHelper", "init -> $coinsInfo, coin=${coins}, inviteCount:${inviteCount}")
                setCoins(coinsInfo.coin)
                setInviteCount(coinsInfo.invite)
            }
        }
    }

    fun flushCoinInfo(): Job = MainScope().launch(Dispatchers.IO) {
        val coinInfo = CoinsInfo(getCoins(), getInviteCount())
        val coinsInfo = JsonUtils.toJson(coinInfo)
        PLog.debug("CoinsHelper", "flushCoinInfo -> $coinsInfo")
        runCatching {
            coinFile.writeText(CipherHelper.encryptWithRandomKey(coinsInfo))
        }.exceptionOrNull().let {
            if (it is FileNotFoundException) {
                runCatching {
                    coinFile.parentFile?.mkdirs()
                    coinFile.writeText(CipherHelper.encryptWithRandomKey(coinsInfo))
                }
            }
        }
    }

}
