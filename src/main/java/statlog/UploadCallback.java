/*
 * Handles the result of one upload request and first clears currentCall so the uploader can send
 * the next. A batch that came from the database is deleted on success and kept on failure. A batch
 * that was sent directly is saved to the database on failure. Success continues draining at once,
 * while any failure waits for scheduleResend.
 */
package statlog;

import app.cache.LocalCache;

import com.raldebex.nw.okhttp.CacheableRequest.Callback;

import http.ResponseParser;
import util.LogUtil;

public class UploadCallback implements Callback<String> {

    public final LogUploader uploader;
    public final LocalCache entity;
    public final LogBuffer buffer;

    public UploadCallback(LogUploader uploader, LocalCache entity, LogBuffer buffer) {
        this.uploader = uploader;
        this.entity = entity;
        this.buffer = buffer;
    }

    @Override
    public void onFailure(Exception e, Object tag) {
        LogUtil.logDebug("--LogUploadPresenter-- send log to server 😣fail");
        uploader.currentCall = null;
        if(this.entity == null) {
            LogUtil.runAsync(new SaveLogOnFailRetryTask(this));
        }
        uploader.scheduleResend();
    }

    @Override
    public void onSuccess(String data, Object tag, boolean fromCache) {
        uploader.currentCall = null;
        // A response that arrives still counts as a failure unless ResponseParser accepts its
        // body.
        if (ResponseParser.isSuccess(data)) {
            LogUtil.logDebug("--LogUploadPresenter-- send log to server 😊success");
            if(entity != null) {
                LogUtil.runAsync(new DeleteLogTask(UploadCallback.this));
            }
            LogUtil.runAsync(new ResendLogTask(UploadCallback.this));
        } else {
            LogUtil.logDebug("--LogUploadPresenter-- send log to server 🙁fail =" + data);
            //保存到数据库,并计划重发.
            if (this.entity == null) {
                LogUtil.runAsync(new SaveLogOnFailTask(UploadCallback.this));
            }
            UploadCallback.this.uploader.scheduleResend();
        }
    }
}
