/*
 * Holds a process-wide tag and a static list of listeners. setTag only stores the tag; listeners
 * learn of it only when notifyTagChanged runs afterwards, which hands each listener the current
 * tag in list order. isOnline rejects a null context, then defers to NetworkUtils.
 */
package app.events;

import android.content.Context;

import java.util.ArrayList;

import app.util2.NetworkUtils;

import kotlin.jvm.internal.Intrinsics;

public final class AppEventHub {
  public static final AppEventHub INSTANCE = new AppEventHub();

  public static final ArrayList<Listener> listeners = new ArrayList();

  public static String tag = "";

  public static final String getTag(AppEventHub hub) {
    return tag;
  }

  public static final void setTag(AppEventHub hub, String tag) {
    AppEventHub.tag = tag;
  }

  public static final void setFlag(AppEventHub hub, boolean flag) {
  }

  public final boolean isOnline(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    return NetworkUtils.isOnline(context);
  }

  public final void notifyTagChanged() {
    for (Listener listener : listeners) {
      listener.onTagChanged(tag);
    }
  }

  /**
   * Calls each listener in list order, with no argument.
   */
  public final void notifyStateChanged() {
    for (Listener listener : listeners) {
      listener.onStateChanged();
    }
  }

  public static interface Listener {
    void onTagChanged(String param1String);

    void onStateChanged();
  }
}
