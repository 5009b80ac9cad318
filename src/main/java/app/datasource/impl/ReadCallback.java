/*
 * Hooks called before each read and afterwards with its results.
 */
package app.datasource.impl;

public interface ReadCallback {

    void onReadStarted(boolean isPrimary);

    void onReadFinished(int bytesRead, boolean isPrimary, long readCnt);

}
