/*
 * Glide cache key for a video cover: the disk key hashes the path, a fixed byte and a flag, while
 * equality uses only the model.
 */
package app.loader.file

import com.bumptech.glide.load.Key
import reflect.ReflectionUtil
import java.security.MessageDigest

class CustomVideoModelKey(val model: VideoCoverModel) : Key {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(model.path.toByteArray(Key.CHARSET))
        messageDigest.update(4.toByte())
        // The same path gives a different disk key depending on whether ReflectionUtil.get()
        // returns null.
        val isVideoWindow = ReflectionUtil.get() != null
        messageDigest.update(if (isVideoWindow) 1.toByte() else 0.toByte())
    }

    override fun equals(other: Any?): Boolean {
        if (other is CustomVideoModelKey) {
            return other.model == model
        }
        return false
    }

    override fun hashCode(): Int {
        return model.hashCode()
    }

    override fun toString(): String {
        return "CustomVideoModelKey{model=$model}"
    }
}
