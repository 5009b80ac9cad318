/*
 * Keeps a registry of how to write a value into a kind of View and how to read it back, and builds
 * ViewValue bindings from it. Two maps keyed by View class hold the writers and the readers. The
 * defaults for TextView, CompoundButton and ImageView are added on first use of the object. bind
 * looks up the entries for the view's runtime class through findBestMatch, so an entry registered
 * for a subclass overrides the default for that subclass only.
 */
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

    /**
     * Keyed by the exact class passed to registerConsumer or registerProvider; registering the
     * same class again replaces the earlier entry.
     */
    private val consumers = HashMap<Class<*>, ViewValue.ViewValueCallback<*, *>>()
    private val providers = HashMap<Class<*>, ViewValue.ViewValueSupplier<*, *>>()

    /**
     * Runs on first access to the object, so the defaults are present before any lookup.
     */
    init {
        registerDefaults()
    }

    /**
     * Each matching key is vClass itself or one of its superclasses. As keys are View classes,
     * these lie on one inheritance chain, so the most derived key wins whatever the map's order.
     * For a CheckBox, both TextView and CompoundButton match and CompoundButton is kept. Returns
     * null when no key matches.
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

    fun <V : View, T> getConsumer(v: V): ViewValue.ViewValueCallback<V, T>? {
        return getConsumerFor(v.javaClass)
    }

    fun <V : View, T> getConsumerFor(vClass: Class<V>): ViewValue.ViewValueCallback<V, T>? {
        // The cast is unchecked: T is not verified, so the caller's T must match the type the
        // entry was registered with, such as Boolean for CompoundButton.
        return findBestMatch(vClass, consumers) as ViewValue.ViewValueCallback<V, T>?
    }

    fun <V : View, T> getProvider(v: V): ViewValue.ViewValueSupplier<V, T>? {
        return getProviderFor(v.javaClass)
    }

    fun <V : View, T> getProviderFor(vClass: Class<V>): ViewValue.ViewValueSupplier<V, T>? {
        return findBestMatch(vClass, providers) as ViewValue.ViewValueSupplier<V, T>?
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
    ): ViewValue<V, T> {
        // A writer is required and a missing one throws; the reader may be null and is passed on
        // as it is.
        val consumer = getConsumer<V, T>(v)
            ?: throw IllegalArgumentException("Cannot auto-bindView for: $v")

        val provider = getProvider<V, T>(v)

        return ViewValue(v, defaultValue, owner, consumer, provider)
    }

    fun <V : View, T> registerConsumer(
        vClass: Class<V>,
        consumer: ViewValue.ViewValueCallback<V, T>
    ) {
        consumers[vClass] = consumer
    }

    fun <V : View, T> registerProvider(
        vClass: Class<V>,
        provider: ViewValue.ViewValueSupplier<V, T>
    ) {
        providers[vClass] = provider
    }

    private class TextViewConsumer : ViewValue.ViewValueCallback<TextView, CharSequence> {
        override fun apply(view: TextView, value: CharSequence?) {
            view.text = value
        }
    }

    private class TextViewProvider : ViewValue.ViewValueSupplier<TextView, CharSequence> {
        override fun create(view: TextView) = view.text
    }

    private class CompoundButtonConsumer : ViewValue.ViewValueCallback<CompoundButton, Boolean> {
        override fun apply(view: CompoundButton, value: Boolean?) {
            // A null value throws here, so a CompoundButton binding needs a non-null Boolean.
            view.isChecked = value!!
        }
    }

    private class CompoundButtonProvider : ViewValue.ViewValueSupplier<CompoundButton, Boolean> {
        override fun create(view: CompoundButton) = view.isChecked
    }

    private class ImageViewConsumer : ViewValue.ViewValueCallback<ImageView, Any?> {
        override fun apply(view: ImageView, value: Any?) {
            // Accepts a Bitmap, a Drawable or an Int resource id, and clears the image on null;
            // any other type leaves the view unchanged.
            when (value) {
                is Bitmap -> view.setImageBitmap(value)
                is Drawable -> view.setImageDrawable(value)
                is Int -> view.setImageResource(value)
                null -> view.setImageDrawable(null)
            }
        }
    }

    private class ImageViewProvider : ViewValue.ViewValueSupplier<ImageView, Drawable?> {
        /**
         * Reads back a Drawable even when a Bitmap or a resource id was written.
         */
        override fun create(view: ImageView) = view.drawable
    }
}
