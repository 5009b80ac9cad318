package app.view2;

/**
 * Hooks for hide, reset and show; nothing here enforces a call order.
 */
public interface ViewLifecycle {
    void onHide();

    void onReset();

    void onShow();
}
