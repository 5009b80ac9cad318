package app.billing

import android.util.Base64
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Checks that a purchase's JSON was signed by Google Play with this app's licence key
 * (SHA1withRSA over the original JSON, signature in Base64). The app ships no licence key here,
 * so no purchase passes: every check refuses.
 */
object PurchaseVerifier {
    private const val LICENSE_KEY = ""

    @JvmStatic
    fun verify(signedData: String, signature: String): Boolean {
        if (LICENSE_KEY.isEmpty() || signedData.isEmpty() || signature.isEmpty()) {
            return false
        }
        return try {
            val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(LICENSE_KEY, Base64.DEFAULT)))
            Signature.getInstance("SHA1withRSA").run {
                initVerify(key)
                update(signedData.toByteArray())
                verify(Base64.decode(signature, Base64.DEFAULT))
            }
        } catch (e: Exception) {
            false
        }
    }
}
