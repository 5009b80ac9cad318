/*
 * Callback that receives whether floating window authorization succeeded.
 */
package app.overlay;

public interface AuthCallback {
    void onResult(boolean ret);
}
