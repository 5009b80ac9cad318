/*
 * Builds one log event as a string map prefilled with action, timestamp, session id, a random
 * log_id and the app version, then delivers it on apply. In multi-process mode the map goes
 * through LogIpc.putLog. Otherwise it is dispatched only in the main process and silently dropped
 * in any other.
 */
package statlog;

import android.text.TextUtils;

import app.prefs.PrefsEditor;
import app.stats.StatisticsManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import util.LogUtil;

public class LogEvent implements PrefsEditor {

    public HashMap<String,String> params;

    public int priority;

    public LogEvent(String action) {

        if (params == null) {
            params = new HashMap<>();
        }
        params.put("action",action);
        params.put("logtime", String.valueOf(System.currentTimeMillis()));
        params.put("net", StatisticsManager.getInstance().getSessionId());
        params.put("log_id", UUID.randomUUID().toString());
        params.put("ver", LogUtil.getAppVersionName(StatisticsManager.getContext()));
        params.put("verc", LogUtil.getAppVersionCode(StatisticsManager.getContext()));
    }

    @Override
    public void setMode(int mode) {
        // setMode also sends the event, so every putString or putAll must come before it.
        params.put("percent_report",String.valueOf(mode));
        apply();
    }

    @Override
    public void apply() {
        if(StatisticsManager.getConfig().isMultiProcessEnabled()) {
            LogIpc.putLog(params, priority);
        } else if(LogIpc.checkMainProcess(StatisticsManager.getContext())){
            LogDispatcher.getInstance().log(params, priority);
        }
    }

    @Override
    public LogEvent putString(String key, String value) {
        // Every slash-newline pair is removed, so "a/\nb" becomes "ab"; null and empty values are
        // stored as given.
        if(!TextUtils.isEmpty(value)) {
            //去除字符串中的 "/\n" 序列
            value = value.replace("/\n", "");
        }
        params.put(key, value);
        return this;
    }

    /**
     * 合并一个map到当前日志
     * @param maps 另外一个map
     */
    @Override
    public LogEvent putAll(Map<String,String> maps) {
        if(maps==null) { return this; }
        params.putAll(maps);
        return this;
    }

    public LogEvent setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
