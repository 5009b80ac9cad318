package androidx.lifecycle

/**
 * The LiveData that carries a view model's events to the handlers bound to them: a handler gets
 * only the events set after it was bound.
 */
class BindingLiveData<T> : MutableLiveData<T>() {
    private val wrappers = HashMap<Observer<in T>, Observer<T>>()
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) = super.observe(owner, since(observer))

    override fun observeForever(observer: Observer<in T>) = super.observeForever(since(observer))

    override fun removeObserver(observer: Observer<in T>) {
        val wrapper: Observer<in T> = wrappers.remove(observer) ?: observer
        super.removeObserver(wrapper)
        wrappers.values.removeAll { it === observer }
    }

    private fun since(observer: Observer<in T>): Observer<T> {
        val bound = version
        return Observer<T> { if (version > bound) observer.onChanged(it) }.also { wrappers[observer] = it }
    }
}
