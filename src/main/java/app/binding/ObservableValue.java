/*
 * Wraps a MutableLiveData so a value can be seeded at construction, read and written directly, and
 * pushed to one optional callback on every change. The seed comes from defaultValue when it is
 * non-null, otherwise from the supplier. The observer is bound to the lifecycle when an owner is
 * given and registered forever otherwise. Because LiveData.setValue is used throughout,
 * construction and setValue must run on the main thread.
 */
package app.binding;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class ObservableValue<T extends Object> {
  public final MutableLiveData<T> liveData;

  public final T getValue() {
    return liveData.getValue();
  }

  public final void setValue(T t) {
    liveData.setValue(t);
  }

  public ObservableValue() {
    // Mask 15 sets bits 1, 2, 4 and 8, which nulls all four arguments: no owner, no seed, no
    // supplier and no callback, so a callback-less observer is registered forever.
    this((LifecycleOwner)null, (Object)null, (ValueSupplier)null, (ValueCallback)null, 15, (DefaultConstructorMarker)null);
  }

  public ObservableValue(LifecycleOwner lifecycleOwner, T defaultValue, ValueSupplier<T> supplier, ValueCallback<T> callback) {
    this.liveData = new MutableLiveData<T>();
    T realDefaultValue;
    // A non-null default wins over the supplier, which is then never called, and the callback is
    // invoked directly with the default before any observer exists.
    if (defaultValue != null) {
      this.liveData.setValue(defaultValue);
      realDefaultValue = defaultValue;
      if (callback != null) {
        callback.onValue(realDefaultValue);
      }
    } else {
      realDefaultValue = null;
      // The supplier's result is stored even when it is null, and no direct callback call is made
      // on this path.
      if (supplier != null) {
        T value = supplier.get();
        this.liveData.setValue(value);
      }
    }

    // Registration happens after seeding, so LiveData hands the already-stored value to the new
    // observer once it is active; for observeForever that is immediately.
    if (lifecycleOwner != null) {
      this.liveData.observe(lifecycleOwner, new CallbackObserver<>(callback));
    } else {
      this.liveData.observeForever(new ForeverCallbackObserver<>(callback));
    }

  }

  // Default-arguments constructor: each set bit in mask replaces the matching argument with null.
  public ObservableValue(LifecycleOwner lifecycleOwner, T defaultValue) {
    this(lifecycleOwner, defaultValue, null, null);
  }

  /**
   * For example, mask 6 (2 | 4) keeps the owner and the callback but drops defaultValue and
   * supplier, so the value starts unset.
   */
  public ObservableValue(LifecycleOwner lifecycleOwner, Object defaultValue, ValueSupplier supplier, ValueCallback callback, int mask, DefaultConstructorMarker marker) {
    this((mask & 1) != 0 ? (LifecycleOwner)null : lifecycleOwner, (T) ((mask & 2) != 0 ? null : defaultValue), (mask & 4) != 0 ? (ValueSupplier)null : supplier, (mask & 8) != 0 ? (ValueCallback)null : callback);
  }

  public static interface ValueCallback<T> {
    void onValue(T value);
  }

  public static interface ValueSupplier<T> {
    T get();
  }
}
