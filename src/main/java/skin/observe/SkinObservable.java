package skin.observe;

import java.util.ArrayList;
import java.util.List;

import ok.SkinUpdateListener;
import ok.SkinUpdateSource;

/**
 * Keeps the listeners that re-apply the skin and tells them, newest first, when it changes.
 */
public class SkinObservable implements SkinUpdateSource {
    private final List<SkinUpdateListener> observers = new ArrayList<>();

    public synchronized void addSkinObserver(SkinUpdateListener observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void removeSkinObserver(SkinUpdateListener observer) {
        observers.remove(observer);
    }

    public void notifyUpdateSkin() {
        notifyUpdateSkin(null);
    }

    public void notifyUpdateSkin(Object data) {
        SkinUpdateListener[] current;
        synchronized (this) {
            current = observers.toArray(new SkinUpdateListener[0]);
        }
        for (int i = current.length - 1; i >= 0; i--) {
            current[i].updateSkin(this, data);
        }
    }
}
