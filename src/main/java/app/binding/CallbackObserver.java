/*
 * Adapts a LiveData Observer to a ValueCallback, forwarding every change to the callback and doing
 * nothing when the callback is null.
 */
package app.binding;

import androidx.lifecycle.Observer;

public final class CallbackObserver<T> implements Observer<T> {
  public final ObservableValue.ValueCallback<T> callback;

  @Override
  public final void onChanged(T p1) {
    if (this.callback != null) {
      this.callback.onValue(p1);
    }

  }

  public CallbackObserver(ObservableValue.ValueCallback<T> callback) {
    this.callback = callback;
  }
}
