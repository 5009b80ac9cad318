package util

import java.security.MessageDigest

object Md5Tool {
    /** Lower-case hex MD5 of the bytes. */
    @JvmStatic
    fun getMd5String(bytes: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
