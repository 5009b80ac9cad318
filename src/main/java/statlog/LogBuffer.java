/*
 * Collects log event maps into one batch, which is stored through Gson and encoded as a delimited
 * string for upload. add stamps the batch time on the first insert and drops events that
 * percent_report sampling excludes for this device. encodeLog repeats the sampling check and
 * removes the key so it is not sent. The sampling bucket is computed once from a hash of the
 * device id and cached in a static field that every buffer shares. isFull tells the dispatcher
 * when to hand the batch over.
 */
package statlog;

import android.text.TextUtils;

import app.log.PLog;
import app.stats.StatisticsManager;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import util.LogUtil;

/**
 * 日志缓存,负责缓存指定日志.当数量达到上限,或间隔超时.进行日志发送.
 */
public class LogBuffer {

    private static final String TAG = "LogBuffer";

    @SerializedName("log_maps")
    private List<Map<String, String>> logMaps;

    @SerializedName("log_time")
    private long logTime;

    @SerializedName("lost_param")
    private boolean lostParam;

    public void add(Map<String, String> params) {
        if(params==null) {
            return;
        }
        // logTime is set only when the list is created, so the flush interval in isFull counts
        // from the oldest event in the batch.
        if (logMaps == null) {
            logMaps = new ArrayList<>();
            logTime = System.currentTimeMillis();
        }

        if (StatisticsManager.getConfig().isDebug()) {
            // 保证{@code action}参数一定被打印出来
            LogUtil.logVerbose("---action[" + params.get("action") + "]");
            Map.Entry<String,String> entry;
            for (Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator(); iterator.hasNext(); ) {
                entry = iterator.next();
                if ("action".equals(entry.getKey()) || (StatisticsManager.getConfig().getHiddenKeys() != null && StatisticsManager.getConfig().getHiddenKeys().contains(entry.getKey()))) continue;
                LogUtil.logVerbose("---add:" + entry.getKey() + "=" + entry.getValue());
            }
            LogUtil.logVerbose("------------------------");
        }
        //按百分比上报
        if(checkPercentDiscard(params,false)) {
            return;
        }

        logMaps.add(params);
    }

    /**
     * Returns true when the event carries percent_report and this device's bucket is above it. For
     * example, percent 30 keeps buckets 1 to 30 and drops 31 to 100. The event is kept when the
     * config is invalid, the value is missing or the number cannot be parsed. With remove true the
     * key is also stripped from the map.
     */
    public final boolean checkPercentDiscard(Map<String,String> params,boolean remove) {
        if(params.containsKey("percent_report")) {
            if(!StatisticsManager.getInstance().isConfigValid()) {
                return false;
            }
            String percent = remove ? params.remove("percent_report"):params.get("percent_report");
            if(percent != null) {
                try {
                    int percentInt = Integer.parseInt(percent);
                    if (getPercentBucket() > percentInt) {
                        if (StatisticsManager.getConfig().isDebug()) {
                            // 保证{@code action}参数一定被打印出来
                            LogUtil.logVerbose("⚠️ discard action[" + params.get("action") + "]");
                            LogUtil.logVerbose(String.format(Locale.ENGLISH, "[ report percent %d, randomCount %d]",percentInt,getPercentBucket()));
                            LogUtil.logVerbose("------------------------");
                        }
                        return true;
                    }
                } catch (NumberFormatException e) {
                    PLog.warnThrowable(TAG,"parse percent int error ",e);
                }
            }
        }
        return false;
    }

    /**
     * Uses the same 31 * hash + char polynomial as String.hashCode, and null gives 0.
     */
    public final int hashString(String string) {
        if (string == null) {
            return 0;
        }
        final int len = string.length();
        int hash = 0;
        int off = 0;
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                hash = 31 * hash + string.charAt(off++);
            }
        }
        return hash;
    }

    /**
     * Encoded records are joined with nothing between them, since each already ends in its own
     * terminator. If every event is sampled out, the result is an empty string, which sendLog
     * treats as nothing to send.
     */
    public String toLogString() {
        if(logMaps == null) {
            return "";
        }
        // 拼接log
        StringBuilder builder = new StringBuilder();
        for (Map<String, String> logMap : logMaps) {
            String log = encodeLog(logMap);
            if (!TextUtils.isEmpty(log)) {
                builder.append(log);
            }
        }
        return builder.toString();
    }

    public List<Map<String, String>> getLogMaps() {
        return logMaps;
    }

    public long getLogTime() {
        return logTime;
    }

    /**
     * The value -1 means not yet computed; once set, it stays fixed for the process and is shared
     * by every buffer.
     */
    public static int percentBucket = -1;
    public final int getPercentBucket() {
        if(percentBucket == -1) {
            String key = StatisticsManager.getInstance().getService().getPrimaryId();
            if(key == null) {
                key = StatisticsManager.getInstance().getService().getFallbackId();
            }

            // The remainder lies in -99..99, so its absolute value plus one gives a bucket in
            // 1..100. For example, a hash of -1234 gives -34, then 34, then bucket 35.
            percentBucket = (Math.abs(hashString(key)%100))+1;
        }
        return percentBucket;
    }

    /**
     * Writes key=value pairs joined by backquotes, in the map's iteration order, and skips empty
     * keys or values. It then appends the |#| record terminator, so {x=1} becomes "x=1|#|". It
     * returns null for a sampled-out event.
     */
    public final String encodeLog(Map<String, String> logMap) {
        if(checkPercentDiscard(logMap,true)) {
            return null;
        }
        StringBuilder logBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : logMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            logBuilder.append(key).append("=").append(value).append("`");
        }
        if (logBuilder.length() > 0) {
            logBuilder.deleteCharAt(logBuilder.length() - 1);
        }

        String partition = "|#|";
        return logBuilder.append(partition).toString();
    }

    public boolean isFull() {
        if(logMaps == null) {
            return false;
        }
        // A batch counts as full at the configured maximum count, or once its oldest event is
        // older than the flush interval.
        if (logMaps.size() >= StatisticsManager.getConfig().getMaxLogCount()) return true;
        // 日志创建时间距今超过发送间隔
        return logMaps.size() > 0 && (System.currentTimeMillis() - logTime > StatisticsManager.getConfig().getFlushInterval());
    }
}
