/*
 * Receives the result of a split copy: success, failure with code, or restart.
 */
package splitinstall;

public interface SplitCopyCallback {
    void onInstalled();

    void onFailed(int errorCode);

    void requestRestart();
}
