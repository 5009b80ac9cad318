/*
 * Uploads log batches one request at a time and uses a local database table to hold batches that
 * cannot be sent now. addLog sends a batch directly, or saves it when the config is invalid or a
 * request is in flight. resendFromDb sends stored rows one per request, and on success
 * UploadCallback deletes the row and calls resendFromDb again to continue. Failures schedule a
 * retry after one minute, and a connectivity broadcast also restarts the draining. Construction
 * deletes rows older than 72 hours and starts a first drain.
 */
package statlog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.cache.LocalCache;
import app.log.PLog;
import app.log.ProcessUtils;
import app.net.log.LogRequest;
import app.stats.StatisticsManager;
import app.util2.NetworkUtils;

import cipher.CipherHelper;

import com.google.gson.Gson;
import com.raldebex.st.db.StatisticsDataBase;

import util.LogUtil;

/**
 * 日志上传Presenter.负责处理上传和任务调度.
 */
public class LogUploader {

    private static final String TAG = "LogUploadPresenter";

    /**
     * Non-null while a request is outstanding. UploadCallback clears it, and addLog and
     * resendFromDb check it so that only one request is in flight.
     */
    public volatile LogRequest currentCall;

    public boolean receiverRegistered;

    public Context context;

    public Gson gson;

    /**
     * A single shared instance lets scheduleResend remove a pending post before posting again.
     */
    public Runnable resendRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.logDebug("--LogUploadPresenter-- resend log from db");
            resendFromDb();
        }
    };

    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either action updates the session id with the current network type, which new events
            // carry as their net field. Only a connected, available Wi-Fi or mobile network starts
            // a drain.
            if (TextUtils.equals("action_retravel_net", intent.getAction()) || TextUtils.equals("android.net.conn.CONNECTIVITY_CHANGE", intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra("networkInfo");
                LogUtil.logDebug("设置值--"+ ProcessUtils.getProcessNameByManager(context)+","+NetworkUtils.getNetworkType(context));
                StatisticsManager.getInstance().setSessionId(NetworkUtils.getNetworkType(context));
                if (info != null) {
                    if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            LogUtil.logDebug("--networkReceiver-- 连接 ");
                            LogUtil.runAsync(new Runnable() {
                                @Override
                                public void run() {
                                    resendFromDb();
                                }
                            });
                        }
                    } else {
                        LogUtil.logDebug("--networkReceiver-- 断开 ");
                    }
                }
            }
        }
    };

    public LogUploader() {
        this.context = StatisticsManager.getContext();
        this.gson = new Gson();
        LogUtil.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    // 72 * 60 * 60 * 1000 = 259,200,000 ms, so rows whose time index is more than
                    // three days old are removed.
                    int rows = StatisticsDataBase.getInstance().localCacheDao().deleteBefore(System.currentTimeMillis() - 72 * 60 * 60 * 1000L);
                    LogUtil.logDebug("--LogUploadPresenter-- delete history log count" + rows);
                }catch (Exception e){
                    PLog.warnThrowable(TAG,"delete history data error",e);
                }
                resendFromDb();
            }
        });

        // The receiverRegistered flag prevents the receiver from being registered a second time.
        registerNetworkReceiver();
    }

    public void addLog(LogBuffer buffer) {
        if(buffer == null) {
            return;
        }
        LogUtil.logDebug("--LogUploadPresenter-- addMultiLog");

        if (canSaveDirectly(buffer)) {
            saveToDb(buffer);
        } else {
            //网络发送日志
            sendLog(buffer, null);
        }
    }

    /**
     * 判断日志是否可以直接进行保存
     * 统计配置不可用
     * 当前有统计request执行
     */
    public final boolean canSaveDirectly(LogBuffer buffer) {
        // Saving instead of sending avoids a second concurrent request; the saved row is sent by
        // the drain that follows the current request's callback.
        return !StatisticsManager.getInstance().isConfigValid() || currentCall != null;
    }

    public final void registerNetworkReceiver() {
        if (receiverRegistered) { return; }
        IntentFilter filter = new IntentFilter();
        //添加网络状态变化action
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("action_retravel_net");
        //注册监听
        context.registerReceiver(networkReceiver, filter);
        receiverRegistered = true;
        LogUtil.logDebug("--registerReceiver--");
    }

    /**
     * Removing first keeps at most one pending resend, so repeated failures move the retry to 60
     * seconds after the latest one.
     */
    public void scheduleResend() {
        LogUtil.removeCallbacks(resendRunnable);
        LogUtil.postDelayed(resendRunnable, 60000L);
    }

    public void saveAndSend(LogBuffer buffer) {
        if(buffer==null) {
            return;
        }
        LogUtil.logDebug("--LogUploadPresenter-- saveMultiLogAndSend");
        // The batch is saved first so it survives a failed send. resendFromDb then sends the first
        // stored row, which may be this one, only if the network is up, the config is valid and no
        // request is in flight; otherwise the row waits in the table.
        saveToDb(buffer);
        resendFromDb();
    }

    public void saveToDb(LogBuffer buffer) {
        LogUtil.logDebug("--LogUploadPresenter-- save log to db");
        LocalCache entity = new LocalCache();
        entity.setTimeIndex(buffer.getLogTime());
        // The whole LogBuffer, including log_maps and log_time, is stored as JSON, and
        // resendFromDb rebuilds it with Gson.
        entity.setDataJson(gson.toJson(buffer));
        try {
            StatisticsDataBase.getInstance().localCacheDao().insert(entity);
        }catch (Exception e){
            PLog.warnThrowable(TAG,"insert or update error",e);
        }
    }

    public void resendFromDb() {
        // When offline or unconfigured, rows stay stored; the network receiver or a scheduled
        // resend tries again later.
        if (!NetworkUtils.isNetworkAvailable(context) || !StatisticsManager.getInstance().isConfigValid()) {
            return;
        }
        // 当前有响应没有返回
        if(currentCall != null) {
            return;
        }
        LogUtil.logDebug("--LogUploadPresenter-- sendFromDb");

        LocalCache dbEntity = null;
        try {
            dbEntity = StatisticsDataBase.getInstance().localCacheDao().getFirst();
        }catch (Exception e){
            PLog.warnThrowable(TAG,"sendFromDb query first data error",e);
        }

        if (dbEntity != null) {
            // dataJson为空或时间无效时视为脏数据
            if(TextUtils.isEmpty(dbEntity.getDataJson()) || dbEntity.getTimeIndex() <= 0) {
                // 删除此行,防止因脏数据一直调用这个方法
                try {
                    StatisticsDataBase.getInstance().localCacheDao().delete(dbEntity);
                }catch (Exception e){
                    PLog.warnThrowable(TAG,"delete data error",e);
                }
                // Each pass deletes one bad row before recursing, so the recursion ends at a valid
                // row or an empty table.
                resendFromDb();
                return;
            }
            LogBuffer buffer = null;
            try {
                buffer = gson.fromJson(dbEntity.getDataJson(), LogBuffer.class);
            } catch (Throwable e) {
                PLog.warnThrowable(TAG,"json parse error",e);
            }
            // 网络发送日志; a row that could not be parsed is deleted by sendLog, which moves on
            sendLog(buffer, dbEntity);
        } else {
            LogUtil.logDebug("--LogUploadPresenter-- sendFromDb empty!");
        }
    }

    /**
     * @param entity 不为null时是表示日志已被保存在数据库中
     */
    public final void sendLog(LogBuffer buffer, @Nullable LocalCache entity) {
        LogUtil.logDebug("--LogUploadPresenter-- send log to server --isFromDb=" + (entity != null));
        if(buffer != null) {
            //构造日志数据
            String dataString = buffer.toLogString();
            // The batch is encoded again on every send; encodeLog strips percent_report and drops
            // sampled-out events, including in batches restored from the database.
            if(!TextUtils.isEmpty(dataString)) {
                // The payload is encrypted with a random key. currentCall is set before the
                // request runs, so a batch added meanwhile is saved to the database instead of
                // sent.
                currentCall = LogRequest.create(CipherHelper.encryptWithRandomKey(dataString), new UploadCallback(this, entity, buffer));
                currentCall.checkCacheAndExecute();
                return;
            }
        }

        // Reached when the buffer could not be parsed or encoded to nothing. A stored row is
        // deleted, and draining goes on so one bad row does not stall the rest.
        if (entity != null) {
            //当日志数据为空，从数据库删除
            try{
                StatisticsDataBase.getInstance().localCacheDao().delete(entity);
            }catch (Exception e){
                PLog.warnThrowable(TAG,"delete data error",e);
            }
        }
        // This also runs for a directly sent batch that encoded to nothing, which starts a drain
        // of any stored rows.
        resendFromDb();
    }
}
