package app.binding

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner

/**
 * View 的绑定管理类
 */
object ViewBindings {

    private val consumers = HashMap<Class<*>, ViewBinding.ViewConsumer<*, *>>()
    private val providers = HashMap<Class<*>, ViewBinding.ViewProvider<*, *>>()

    /**
     * The defaults are registered before any lookup can run.
     */
    init {
        registerDefaults()
    }

    /**
     * Picks the most specific registered class that vClass is or extends. For example, a CheckBox
     * matches both TextView and CompoundButton, and CompoundButton wins because TextView is
     * assignable from it. Between unrelated matching keys, the first one in HashMap iteration
     * order wins, and that order is unspecified.
     */
    fun <V : View, R> findBestMatch(vClass: Class<V>, map: Map<Class<*>, R>): R? {
        var bestMatch: Class<*>? = null
        var value: R? = null

        for ((key, v) in map) {
            //isAssignableFrom 指：vClass和key是同一个类或vClass是key的子类
            if (key.isAssignableFrom(vClass)) {
                //key 是 bestMatch 的子类或同一个类时，取更具体的 key
                if (bestMatch == null || bestMatch.isAssignableFrom(key)) {
                    bestMatch = key
                    value = v
                }
            }
        }

        return value
    }

    fun <V : View, T> getConsumer(v: V): ViewBinding.ViewConsumer<V, T>? {
        return getConsumerFor(v.javaClass)
    }

    fun <V : View, T> getConsumerFor(vClass: Class<V>): ViewBinding.ViewConsumer<V, T>? {
        // This is an unchecked cast. It holds only because each register call pairs a class with a
        // consumer for that same view type.
        return findBestMatch(vClass, consumers) as ViewBinding.ViewConsumer<V, T>?
    }

    fun <V : View, T> getProvider(v: V): ViewBinding.ViewProvider<V, T>? {
        return getProviderFor(v.javaClass)
    }

    fun <V : View, T> getProviderFor(vClass: Class<V>): ViewBinding.ViewProvider<V, T>? {
        return findBestMatch(vClass, providers) as ViewBinding.ViewProvider<V, T>?
    }

    fun registerDefaults() {
        registerConsumer(TextView::class.java, ViewBindings.TextViewConsumer())
        registerProvider(TextView::class.java, ViewBindings.TextViewProvider())

        registerConsumer(CompoundButton::class.java, ViewBindings.CompoundButtonConsumer())
        registerProvider(CompoundButton::class.java, ViewBindings.CompoundButtonProvider())

        registerConsumer(ImageView::class.java, ViewBindings.ImageViewConsumer())
        registerProvider(ImageView::class.java, ViewBindings.ImageViewProvider())
    }

    fun <V : View, T> bind(
        v: V,
        defaultValue: T,
        owner: LifecycleOwner?
    ): ViewBinding<V, T> {
        // A consumer is required. The provider may be null when none matches.
        val consumer = getConsumer<V, T>(v)
            ?: throw IllegalArgumentException("Cannot auto-bindView for: $v")

        val provider = getProvider<V, T>(v)

        return ViewBinding(v, defaultValue, owner, consumer, provider)
    }

    fun <V : View, T> registerConsumer(
        vClass: Class<V>,
        consumer: ViewBinding.ViewConsumer<V, T>
    ) {
        // Registering the same class again replaces the earlier entry.
        consumers[vClass] = consumer
    }

    fun <V : View, T> registerProvider(
        vClass: Class<V>,
        provider: ViewBinding.ViewProvider<V, T>
    ) {
        providers[vClass] = provider
    }

    private class TextViewConsumer : ViewBinding.ViewConsumer<TextView, CharSequence> {
        override fun apply(view: TextView, value: CharSequence?) {
            view.text = value
        }
    }

    private class TextViewProvider : ViewBinding.ViewProvider<TextView, CharSequence> {
        override fun create(view: TextView) = view.text
    }

    private class CompoundButtonConsumer : ViewBinding.ViewConsumer<CompoundButton, Boolean> {
        override fun apply(view: CompoundButton, value: Boolean?) {
            // A null value throws here, so callers must pass true or false.
            view.isChecked = value!!
        }
    }

    private class CompoundButtonProvider : ViewBinding.ViewProvider<CompoundButton, Boolean> {
        override fun create(view: CompoundButton) = view.isChecked
    }

    private class ImageViewConsumer : ViewBinding.ViewConsumer<ImageView, Any?> {
        override fun apply(view: ImageView, value: Any?) {
            // Values of any other type are ignored and leave the current image in place. Null
            // clears the image.
            when (value) {
                is Bitmap -> view.setImageBitmap(value)
                is Drawable -> view.setImageDrawable(value)
                is Int -> view.setImageResource(value)
                null -> view.setImageDrawable(null)
            }
        }
    }

    private class ImageViewProvider : ViewBinding.ViewProvider<ImageView, Drawable?> {
        override fun create(view: ImageView) = view.drawable
    }
}
