/*
 * Measures elapsed wall-clock time from start() to named checkpoints, logging each at the
 * configured level and passing it to listeners. Each record() stores and reports the time since
 * start(). A record() with success ends the run, so the next start() takes a fresh baseline. Calls
 * made while no run is active are ignored.
 */
package app.audioplayer;

import app.log.PLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * @Description : 时间监听, 记录各阶段耗时
 * 1.调用 start() 方法开始记录
 * 2.在需要记录时间的位置上，调用 record() 方法，可以获得调用 start()方法 到 调用 record() 方法的时间差
 */

public class TimeMonitor {
    
    /**
     * 创建时间监听
     *
     * @param level 日志等级（1-5），决定输出日志所用的方法
     */
    public TimeMonitor(String monitorId, int level) {
        Intrinsics.checkNotNullParameter(monitorId, "monitorId");
        this.level = level;
        // Every log line carries this tag, so output from different monitors can be told apart by
        // id.
        tag = Intrinsics.stringPlus("TimeMonitor ", monitorId);
        records = new HashMap<>();
        this.monitorId = monitorId;
    }
    
    /**
     * 监听id
     */
    public String monitorId;
    /**
     * 开始时间
     */
    public long startTime;
    /**
     * 等级
     */
    public final int level;
    public final String tag;
    /**
     * 是否开始
     */
    public boolean started;
    /**
     * 时间缓存
     */
    public final HashMap<String, Long> records;
    
    /**
     * Standing listener told of every checkpoint, after any listener passed to that record call.
     */
    public Function3<? super String, ? super String, ? super Long, Unit> listener;
    
    //开始监听时间
    public void start() {
        // A second start during a run is ignored, so repeated calls do not move the baseline.
        if (started) {
            return;
        } else {
            started = true;
            logContent(Intrinsics.stringPlus("TimeMonitor start,id: ", monitorId));
            // Checkpoints from the previous run are dropped, so records holds only this run's
            // times.
            if (records.size() > 0) {
                records.clear();
            }
            
            // Only a successful record resets startTime to 0, so a new run after one takes the
            // current time here.
            if (startTime == 0L) {
                startTime = System.currentTimeMillis();
            }
        }
    }
    
    //记录时间
    public void record(String identifier, boolean success, Function3<? super String, ? super String, ? super Long, Unit> listener) {
        Intrinsics.checkNotNullParameter(identifier, "content");
        if (!started) {
            return;
        }
        if (records.get(identifier) != null) {
            records.remove(identifier);
        }
        // Cost is measured from start, not from the previous checkpoint; startTime 1000 and now
        // 1250 give 250, logged as "load: 250" for identifier load. Recording the same identifier
        // again overwrites its earlier time.
        long cost = System.currentTimeMillis() - startTime;
        records.put(identifier, cost);
        logContent(identifier + ": " + cost);
        if (listener != null) {
            listener.invoke(monitorId, identifier, cost);
        }
        Function3<? super String, ? super String, ? super Long, Unit> function3 = this.listener;
        if (function3 != null) {
            function3.invoke(monitorId, identifier, cost);
        }
        
        // Success closes the run: with started cleared, later record calls do nothing until start
        // runs again.
        if (success) {
            startTime = 0;
            started = false;
        }
    }
    
    public static void recordDefaults(TimeMonitor timeMonitor, String identifier, boolean success, Function3 listener, int mask, Object marker) {
        // Mask bit 2 stands for an omitted success (false) and bit 4 for an omitted listener
        // (null); a non-null marker means a super call, which is rejected.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: record");
        } else {
            if ((mask & 2) != 0) {
                success = false;
            }
            
            if ((mask & 4) != 0) {
                listener = null;
            }
            
            timeMonitor.record(identifier, success, listener);
        }
    }
    
    /** Records identifier on the monitor, the default-argument form of record. */
    public static void record(TimeMonitor timeMonitor, String identifier, boolean success, Function3 listener, int mask, Object marker) {
        recordDefaults(timeMonitor, identifier, success, listener, mask, marker);
    }

    public static void mark(TimeMonitor timeMonitor, String identifier, boolean success, Function3 listener, int mask, Object marker) {
        recordDefaults(timeMonitor, identifier, success, listener, mask, marker);
    }

    /** Records identifier as an intermediate point: the run goes on. */
    public static void mark(TimeMonitor timeMonitor, String identifier) {
        timeMonitor.record(identifier, false, null);
    }

    /**
     * 按等级输出日志
     */
    
    public final void logContent(String str) {
        Intrinsics.checkNotNullParameter(str, "content");
        // Levels outside 1 to 5 log nothing, while records and listeners still work.
        switch (level) {
            case 1:
                PLog.trace(tag, str);
                break;
            case 2:
                PLog.verbose(tag, str);
                break;
            case 3:
                PLog.debug(tag, str);
                break;
            case 4:
                PLog.info(tag, str);
                break;
            case 5:
                PLog.warn(tag, str);
                break;
            default:
                break;
        }
        
    }
    
    public final long getStartTime() {
        return startTime;
    }
    
    public final String getMonitorId() {
        return monitorId;
    }
}
