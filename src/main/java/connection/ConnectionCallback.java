package connection;

/**
 * Told when the connection to the WhisperLink platform is made or lost, or when making or ending
 * it fails (with the error code).
 */
public interface ConnectionCallback {
    void onConnected();

    void onDisconnected();

    void onConnectFailed(int error);

    void onDisconnectFailed(int error);
}
