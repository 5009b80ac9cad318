/*
 * Stores the callback's batch after a network failure so that the scheduled resend can send it
 * again.
 */
package statlog;

public class SaveLogOnFailRetryTask implements Runnable {

    public final UploadCallback callback;

    public SaveLogOnFailRetryTask(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        //保存到数据库
        callback.uploader.saveToDb(callback.buffer);
    }
}
