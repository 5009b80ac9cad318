/*
 * Binds an ObservableValue to a view: the seed can be read from the view by a ViewValueSupplier,
 * and each change is applied back to the view by a ViewValueCallback.
 */
package app.binding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.internal.Intrinsics;

public class ViewValue<V extends View, T extends Object> extends ObservableValue<T> {
  public final V view;

  public final V getView2() {
    return this.view;
  }

  public ViewValue(V view, T defaultValue, LifecycleOwner lifecycleOwner, final ViewValueCallback<V, T> callback, final ViewValueSupplier<V, T> supplier) {
    // The wrappers use the view parameter, not this.view, because the super constructor may call
    // them before this.view is assigned. A supplier wrapper is always passed, so a null
    // defaultValue with no supplier delegate stores null.
    super(lifecycleOwner, defaultValue, new ValueSupplier<T>() {
      @Override
      public T get() {
        ViewValueSupplier<V, T> deleg = supplier;
        return deleg != null ? deleg.create(view) : null;
      }
    }, new ValueCallback<T>() {
      @Override
      public void onValue(T value) {
        ViewValueCallback<V, T> deleg = callback;
        if (deleg != null) {
          deleg.apply(view, value);
        }
      }
    });
    Intrinsics.checkNotNullParameter(view, "view");
    this.view = view;
  }

  public static interface ViewValueSupplier<V extends View, T> {
    T create(V view);
  }

  public static interface ViewValueCallback<V extends View, T> {
    void apply(V view, T value);
  }
}
