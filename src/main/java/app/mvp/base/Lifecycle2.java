/*
 * Contract for components receiving creation and destruction callbacks.
 */
package app.mvp.base;

public interface Lifecycle2 {
    void onCreate();

    void onDestroy();
}
