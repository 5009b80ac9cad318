/*
 * Lets listeners register and unregister for per-file callbacks that carry a string and a BtFile.
 */
package app.download5;

import com.raldebex.dl.publish.BtFile;

public interface BtFileObserver {
    public interface FileListener {

        void onFile(String str, BtFile btFile);
    }

    void addFileListener(FileListener fileListener);

    void removeFileListener(FileListener fileListener);
}
