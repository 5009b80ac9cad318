/*
 * Continues draining stored batches after a successful upload by calling resendFromDb on the
 * callback's uploader.
 */
package statlog;

public class ResendLogTask implements Runnable {

    public final UploadCallback callback;

    public ResendLogTask(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        //继续发送
        callback.uploader.resendFromDb();
    }
}
