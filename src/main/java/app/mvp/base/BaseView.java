/*
 * Contract for views that show or hide loading and display messages.
 */
package app.mvp.base;

public interface BaseView {
    void showLoading();

    void hideLoading();

    void showMessage(String message);
}
