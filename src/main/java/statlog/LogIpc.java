/*
 * Carries log events and flush requests from other processes to the process hosting
 * StatisticsProvider by inserting into that provider's content URIs. isIpcEnabled is true only in
 * multi-process mode when the current process is not the provider's process; otherwise calls go
 * straight to LogDispatcher. Process identity is worked out once from the running-process list and
 * cached in static flags. The URIs are built once from the package name. Inserts run on the async
 * executor and their exceptions are ignored, so a failed insert loses the event.
 */
package statlog;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.log.PLog;
import app.stats.StatisticsManager;

import com.raldebex.st.inside.StatisticsProvider;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import util.LogUtil;

/**
 * 用于多进程日志传输.将其它进程的日志传输到统计所在进程.
 */
public class LogIpc {

    private static final String TAG = "IPCHelper";

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    //添加日志的URI
    public static Uri addLogUri;
    //立刻处理缓存日志Uri.以清空缓存中的log
    public static Uri flushLogUri;

    /**
     * The appContext null check makes this one-time, and all three fields are set together under
     * the class lock.
     */
    public synchronized static void initUris() {
        if(appContext != null) {
            return;
        }
        appContext = StatisticsManager.getContext();
        addLogUri = buildUri(appContext, "addlog");
        flushLogUri = buildUri(appContext, "flush");
    }

    public static void flushLog() {
        if(!isIpcEnabled()) {
            LogDispatcher.getInstance().flush();
            return;
        }
        initUris();
        LogUtil.runAsync(new Runnable() {
            @Override
            public void run() {
                LogUtil.logDebug("--IPC--flush--log");
                try {
                    appContext.getContentResolver().insert(flushLogUri, new ContentValues());
                } catch (Exception e) {}
            }
        });
    }

    /**
     * On API 28 and below, this sets the private mValues field to params itself, so the
     * ContentValues uses the caller's HashMap rather than a copy. When that throws, or on newer
     * releases where nothing is set, the cv.size check below copies the entries one by one.
     */
    public static ContentValues toContentValues(HashMap<String,String> params) {
        ContentValues cv = new ContentValues();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            //android 9 [use reflection instead]
            try {
                final Field values = cv.getClass().getDeclaredField("mValues");
                values.setAccessible(true);
                values.set(cv, params);
            } catch (Exception e) {
                PLog.warnThrowable(TAG,"getContentValueFromMap error",e);
            }
        }
        if(cv.size() == 0 && params != null && !params.isEmpty()) {
            //反射未生效时逐项复制
            Iterator<Map.Entry<String,String>> iterator = params.entrySet().iterator();
            Map.Entry<String,String> item;
            while(iterator.hasNext()) {
                item = iterator.next();
                cv.put(item.getKey(), item.getValue());
            }
        }
        return cv;
    }

    public static boolean processChecked;
    public static boolean isMainProcess;
    public static boolean isStatProcess;

    /**
     * Returns the process name declared for StatisticsProvider, or an empty string when the lookup
     * throws.
     */
    public static String getStatProviderProcessName(Context context) {
        String statProcessName = "";
        try {
            ComponentName cmt = new ComponentName(context, StatisticsProvider.class);
            statProcessName = context.getPackageManager().getProviderInfo(cmt, 0).processName;
        } catch (Exception e) {
            PLog.warn(TAG,"getStatProviderProcessName error, "+e.toString());
            e.printStackTrace();
        }
        return statProcessName;
    }

    public static Uri buildUri(Context context, String action) {
        return Uri.parse("content://"+ context.getPackageName() + ".StatisticsProvider/"+action);
    }

    /**
     * init process data
     */
    public static synchronized void initProcessInfo(Context context) {
        if(processChecked) {
            return;
        }
        // If the lookup throws or the current pid is not listed, the name stays "unknown" and is
        // compared as such below.
        String processName = "unknown";
        try {
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
        } catch (Exception e) {
            PLog.warn(TAG,"init process error, "+e.toString());
            e.printStackTrace();
        }
        // The main process is the one named exactly after the package. The stat process is the one
        // matching the provider's declared process, and both flags can be true in the same
        // process.
        isMainProcess = TextUtils.equals(processName, context.getPackageName());
        isStatProcess = TextUtils.equals(processName, getStatProviderProcessName(context));
        processChecked = true;
    }

    public static boolean checkMainProcess(Context context) {
        if(!processChecked) {
            initProcessInfo(context);
        }
        return isMainProcess;
    }

    public static boolean checkStatProcess(Context context) {
        if(!processChecked) {
            initProcessInfo(context);
        }
        return isStatProcess;
    }

    public static boolean isIpcEnabled() {
        return StatisticsManager.getConfig().isMultiProcessEnabled() && !checkStatProcess(StatisticsManager.getContext());
    }

    public static void putLog(final HashMap<String, String> params, final int priority) {
        if (!isIpcEnabled()) {
            LogDispatcher.getInstance().log(params, priority);
            return;
        }
        initUris();

        LogUtil.runAsync(new Runnable() {
            @Override
            public void run() {
                LogUtil.logDebug("--IPC--put--log");
                // Priority is written into the event map itself so that it crosses the process
                // boundary inside the ContentValues; this also changes the caller's map.
                params.put("KEY_LOG_PRIORITY", String.valueOf(priority));
                try {
                    appContext.getContentResolver().insert(addLogUri, toContentValues(params));
                } catch (Exception e) {}
            }
        });
    }

}
