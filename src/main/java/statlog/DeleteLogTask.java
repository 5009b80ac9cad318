/*
 * Deletes the database row attached to an upload callback once its batch has been uploaded. Any
 * database error is logged and not rethrown. UploadCallback schedules this task off the calling
 * thread.
 */
package statlog;

import app.log.PLog;

import com.raldebex.st.db.StatisticsDataBase;

public class DeleteLogTask implements Runnable {

    public final UploadCallback callback;

    public DeleteLogTask(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // 因为entity是StringJson的容器,因此删除即意味着删除缓存的log包
        try {
            StatisticsDataBase.getInstance().localCacheDao().delete(callback.entity);
        }catch (Exception e){
            PLog.warnThrowable("LogUploadPresenter","delete data error",e);
        }
    }
}
