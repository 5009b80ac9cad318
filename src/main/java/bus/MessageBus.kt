package bus

import androidx.lifecycle.MutableLiveData

/**
 * Named in-process message channels: a post on a channel reaches the observers of the channel of
 * the same name.
 */
object MessageBus {
    private val channels = HashMap<String, Channel<*>>()

    class Channel<T> : MutableLiveData<T>() {
        fun post(value: T) = postValue(value)
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, type: Class<T>): Channel<T> = synchronized(channels) {
        channels.getOrPut(key) { Channel<T>() } as Channel<T>
    }
}
