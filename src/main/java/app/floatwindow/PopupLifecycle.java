/*
 * Callbacks for a popup's show, hide, attach and dismiss events. DefaultImpls gives each a no-op
 * body, so an implementer can delegate the events it does not handle.
 */
package app.floatwindow;

public interface PopupLifecycle {

    void onShow();

    void onHide();

    void onAttach();

    void onDismiss();

    /** Empty default implementations of the callbacks. */
    final class DefaultImpls {
        public static void onShow(PopupLifecycle lifecycle) {
        }

        public static void onHide(PopupLifecycle lifecycle) {
        }

        public static void onAttach(PopupLifecycle lifecycle) {
        }

        public static void onDismiss(PopupLifecycle lifecycle) {
        }
    }
}
