/*
 * Stores the callback's batch after a non-success server response, for the scheduled resend to
 * retry.
 */
package statlog;

public class SaveLogOnFailTask implements Runnable {

    public final UploadCallback callback;

    public SaveLogOnFailTask(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.uploader.saveToDb(callback.buffer);
    }
}
