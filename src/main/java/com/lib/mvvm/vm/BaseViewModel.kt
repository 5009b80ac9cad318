package com.lib.mvvm.vm

import android.os.Looper
import androidx.lifecycle.BindingLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.binding.ObservableValue
import event.ConnectionInfo
import event.ViewEventEmitter
import event.ViewEventSender
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A base ViewModel class for an MVVM-based framework.
 */
open class BaseViewModel : ViewModel(), ConnectionInfo {

    private val mBindingMap: MutableMap<String, ObservableValue<out Any>>
    private val mEventListenerMap: MutableMap<String, MutableLiveData<Any?>>

    @JvmField
    var isViewDetached = false

    init {
        mBindingMap = HashMap()
        mEventListenerMap = HashMap()
    }

    /**
     * Set the flag before clearing so queued main-thread work and later bind or handler calls see
     * the view as gone.
     */
    public override fun onCleared() {
        isViewDetached = true
        clearEventHandlers()
    }

    private fun <T> doBind(
        key: String?,
        value: T?,
        binding: ObservableValue<T>?,
        allowNull: Boolean
    ) {
        if (key == null || binding == null) {
            throw IllegalArgumentException("key or binding object cannot be null")
        }
        if (value == null && !allowNull) {
            throw IllegalArgumentException("initialValue cannot be null if provided")
        }
        // After onCleared, binding is a silent no-op.
        if (!isViewDetached) {
            // A null value keeps the binding's current value, and validation checks that value.
            if (value != null) {
                binding.value = value
            }
            val initialValue = binding.value
            if (!isInitialValueValidForKey(key, initialValue)) {
                throw InvalidInitialValueException(
                    "initial value [$initialValue] for key [$key] is invalid"
                )
            }
            // Binding an existing key replaces the earlier binding.
            @Suppress("UNCHECKED_CAST")
            mBindingMap[key] = binding as ObservableValue<out Any>
            onKeyBound(key, initialValue)
        }
    }

    /**
     * Override this method to apply initial value validation for bound values.
     *
     * Returns true by default in the case you don't need this validation.
     */
    open fun isInitialValueValidForKey(key: String, initialValue: Any?): Boolean {
        return true
    }

    /**
     * Called when a [key] is bound to a binding statement.
     */
    open fun onKeyBound(key: String, initialValue: Any?) {}

    /**
     * Called when an event handler [eventHandler] is added for the given [event].
     */
    open fun onEventHandlerBound(event: String, eventHandler: (Any?) -> Unit) {}

    /**
     * Attaches the view [event] to an [emitter] with an [initialValue].
     */
    fun <T> bindViewEvent(
        event: String, initialValue: T, emitter: ViewEventEmitter<T>
    ) {
        emitter.attach(initialValue, ViewEventSender(event, this))
    }

    /**
     * Invoked when an [event] is raised by the UI layer with a [value].
     */
    open fun onViewEvent(event: String, value: Any) {}

    /**
     * Binds a [key] to an [initialValue] and [binding].
     */
    fun <T> bind(key: String, initialValue: T, binding: ObservableValue<T>) {
        // A null initialValue throws here.
        doBind(key, initialValue, binding, false)
    }

    /**
     * Binds a [key] to a [binding].
     */
    fun <T> bind(key: String, binding: ObservableValue<T>) {
        // The binding's own current value is validated and reported.
        doBind(key, null, binding, true)
    }

    /**
     * Binds a [key] to an [initialValue] and an optional [lifecycleOwner].
     *
     * Here, [initialValue] can either be a raw value or an [ObservableValue].
     */
    fun <T> bind(key: String, initialValue: T, lifecycleOwner: LifecycleOwner? = null) {
        // An ObservableValue passed here is bound as is, and lifecycleOwner is ignored.
        when (initialValue) {
            is ObservableValue<*> -> @Suppress("UNCHECKED_CAST") doBind(
                key, null, initialValue as ObservableValue<T>, true
            )

            else -> doBind(key, null, ObservableValue(lifecycleOwner, initialValue), true)
        }
    }

    /**
     * Binds an event handler for the given [event].
     */
    fun <T> bindVmEventHandler(
        lifecycleOwner: LifecycleOwner? = null, event: String, eventHandler: (T?) -> Unit
    ) {
        if (isViewDetached) {
            return
        }
        // Every handler for one event observes the same LiveData, so a single fireEvent reaches
        // all of them.
        val eventLiveData: MutableLiveData<Any?> = mEventListenerMap.getOrPut(event) {
            BindingLiveData()
        }
        if (lifecycleOwner == null) {
            eventLiveData.observeForever {
                @Suppress("UNCHECKED_CAST") eventHandler(it as T)
            }
        } else {
            eventLiveData.observe(lifecycleOwner) { @Suppress("UNCHECKED_CAST") eventHandler(it as T) }
        }
        runOnMainSafe({
            @Suppress("UNCHECKED_CAST")
            onEventHandlerBound(event, eventHandler as (Any?) -> Unit)
        })
    }

    /**
     * Removes an event handler for the given [event].
     */
    fun removeEventHandler(lifecycleOwner: LifecycleOwner, event: String) {
        // This drops the whole event entry. Later fireEvent calls for it do nothing, even for
        // handlers bound with another owner or none.
        mEventListenerMap.remove(event)?.removeObservers(lifecycleOwner)
    }

    /**
     * Clears all bound keys.
     */
    fun clearBindings() {
        mBindingMap.clear()
    }

    /**
     * Clears all events and their subscribers.
     */
    fun clearEventHandlers() {
        mEventListenerMap.clear()
    }

    /**
     * Fires an [event] with an optional [payload].
     */
    fun fireEvent(event: String, payload: Any? = null) {
        val eventLiveData = mEventListenerMap[event]
        if (eventLiveData != null) {
            // LiveData.setValue must run on the main thread, so calls from other threads are
            // queued there. They are dropped if the view detaches first.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                runOnMainSafe({
                    eventLiveData.value = payload
                })
            } else {
                eventLiveData.value = payload
            }
        }
    }

    /**
     * Returns the binding for [key], if applicable, otherwise returns null.
     */
    fun <Binding : ObservableValue<*>> getBinding(key: String): Binding? {
        @Suppress("UNCHECKED_CAST") return mBindingMap[key] as Binding?
    }

    /**
     * Returns the value for [key], if applicable, otherwise returns null.
     */
    fun <T> getBindingValue(key: String): T? {
        val binding = getBinding<ObservableValue<*>>(key)
        @Suppress("UNCHECKED_CAST") return binding?.value as T?
    }

    /**
     * Sets the [value] for a [key], switching to the main thread if needed.
     */
    fun <T> setBindingValue(key: String, value: T) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnMainSafe({
                // This re-enters on the main thread, where the Looper check passes and the value
                // is set.
                setBindingValue(key, value)
            })
            return
        }
        // An unbound key is ignored.
        val binding: ObservableValue<T>? = getBinding(key)
        binding?.value = value
    }

    inner class InvalidInitialValueException(message: String) : RuntimeException(message)

    private fun runOnMainSafe(
        runnable: () -> Unit, delay: Long? = null
    ) {
        if (delay == null) {
            // viewModelScope runs on the main dispatcher. If the view is detached by the time the
            // block starts, the runnable is skipped.
            viewModelScope.launch {
                if (!isViewDetached) {
                    runnable()
                }
            }
        } else {
            // The wait happens off the main thread. The detached check runs only after the delay,
            // on main.
            viewModelScope.launch(Dispatchers.Default) {
                delay(delay)
                withContext(Dispatchers.Main) {
                    if (!isViewDetached) {
                        runnable()
                    }
                }
            }
        }
    }
}
