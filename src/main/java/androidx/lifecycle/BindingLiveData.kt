package androidx.lifecycle

/**
 * The LiveData that carries a view model's events to the handlers bound to them.
 */
class BindingLiveData<T> : MutableLiveData<T>()
