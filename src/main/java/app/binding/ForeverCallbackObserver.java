/*
 * Does the same forwarding as CallbackObserver, for observeForever registrations that have no
 * lifecycle owner and stay attached until removed.
 */
package app.binding;

import androidx.lifecycle.Observer;

public final class ForeverCallbackObserver<T> implements Observer<T> {
  public final ObservableValue.ValueCallback<T> callback;

  @Override
  public final void onChanged(T p1) {
    if (this.callback != null) {
      this.callback.onValue(p1);
    }

  }

  public ForeverCallbackObserver(ObservableValue.ValueCallback<T> callback) {
    this.callback = callback;
  }
}
