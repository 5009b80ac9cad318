/*
 * Process-wide singleton that gathers events into the current LogBuffer and passes finished
 * buffers to one shared LogUploader. log first notifies an optional listener on the stat thread,
 * then queues handleLog on the async executor. handleLog sends the batch at once for positive
 * priority or a full buffer; otherwise it arms one delayed flush task. flush and the delayed task
 * hand over only a non-empty buffer and then clear the field, so the next event starts a new
 * buffer.
 */
package statlog;

import app.stats.StatisticsManager;

import java.util.HashMap;
import java.util.Map;

import util.LogUtil;

/**
 * 日志缓存.
 */
public class LogDispatcher {

    public LogBuffer buffer;

    public Runnable flushTask;

    public LogUploader uploader;

    private LogDispatcher() {
        uploader = new LogUploader();
    }

    public static LogDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized void flush() {
        LogUtil.runAsync(new Runnable() {
            @Override
            public void run() {
                if (buffer != null && buffer.getLogMaps() != null && !buffer.getLogMaps().isEmpty()) {
                    uploader.addLog(buffer);
                    buffer = null;
                }
            }
        });
    }

    public synchronized void log(final HashMap<String,String> params, final int priority) {
        //回调
        if(StatisticsManager.getConfig().getLogListener() != null) {
            LogUtil.runOnStatThread(new Runnable() {
                @Override
                public void run() {
                    // The listener gets a copy, so removing action here does not change the map
                    // that handleLog still stores.
                    HashMap<String,String> params1 = new HashMap<>(params);
                    String action = params1.get("action");
                    params1.remove("action");
                    StatisticsManager.getConfig().getLogListener().onLog(action,params1);
                }
            });
        }
        LogUtil.runAsync(new Runnable() {
            @Override
            public void run() {
                handleLog(params,priority);
            }
        });
    }

    public void startSendService() {
        new SendServiceLauncher(StatisticsManager.getContext()).launch();
    }

    public void handleLog(Map<String,String> params,int priority) {
        //准备LogBuffer.
        if (buffer == null) {
            buffer = new LogBuffer();
        }

        //向Buffer中插入日志.
        buffer.add(params);
        // Positive priority goes through saveAndSend, which stores the batch before trying to send
        // it. A full buffer goes through addLog, which either sends it directly or stores it.
        if(buffer.isFull() || priority > 0) {
            // 日志已满,或优先级大于0时立即处理.
            if(priority > 0) {
                uploader.saveAndSend(buffer);
            } else {
                uploader.addLog(buffer);
            }
            buffer = null;
        } else if (flushTask == null) {
            flushTask = new Runnable() {
                @Override
                public void run() {
                    flushTask = null;
                    if (buffer != null && buffer.getLogMaps() != null && !buffer.getLogMaps().isEmpty()) {
                        uploader.addLog(buffer);
                        buffer = null;
                    }
                }
            };
            LogUtil.postDelayed(flushTask, StatisticsManager.getConfig().getFlushInterval());
        }
    }

    public static class InstanceHolder {
        /**
         * The holder class creates the dispatcher, and with it the uploader, only on the first
         * getInstance call.
         */
        public static final LogDispatcher instance = new LogDispatcher();
    }
}
