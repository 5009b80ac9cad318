package app.http;

import ho.x_2;

/**
 * Receives the x_2.b chain. Stored in RequestSigner.interceptor.
 */
public interface ResponseCallback {
    void onIntercept(x_2.b chain);
}
