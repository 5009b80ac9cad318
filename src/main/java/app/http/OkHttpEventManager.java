/*
 * One EventListener instance serves every OkHttp call and tracks per-call timing in a concurrent
 * map keyed by Call. callStart creates a record, and markSuccess sets its success flag. callEnd or
 * callFailed stamps the end time and schedules a report. After 100 ms the record is taken out of
 * the map and its URL, flags and duration go to NetLogHelper. Debug builds log each step.
 */
package app.http;

import android.util.Log;

import com.raldebex.nw.publish.config.NetLogHelper;

import okhttp3.Call;
import okhttp3.EventListener;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import app.params.AppParams;
import app.task.TaskDispatcher;

public class OkHttpEventManager extends EventListener {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    public static volatile OkHttpEventManager instance;
    public EventListener.Factory listenerFactory;
    public ConcurrentHashMap<Call, CallRecord> activeCalls;

    public static OkHttpEventManager getInstance(){
        if(instance == null){
            synchronized (OkHttpEventManager.class){
                if(instance == null){
                    instance = new OkHttpEventManager();
                }
            }
        }
        return instance;
    }

    public OkHttpEventManager(){
        activeCalls = new ConcurrentHashMap<>();
        listenerFactory = new EventListener.Factory() {
            @Override
            public EventListener create(Call call) {
                // Every call gets this same object, so per-call state has to live in activeCalls
                // and never in instance fields.
                return OkHttpEventManager.this;
            }
        };
    }
    
    @Override
    public void callStart(Call call) {
        super.callStart(call);
        CallRecord record = new CallRecord();
        activeCalls.put(call, record);
        if(AppParams.getInstance().isDebug()){
            Log.e("OkHttpEventManager", "callStart: " + getCallUrl(call));
        }
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        // With no record, which happens when callStart was never seen for this call, nothing is
        // timed or reported.
        CallRecord record = activeCalls.get(call);
        if(record != null){
            record.endTime = System.currentTimeMillis();
            scheduleReport(call);
        }
        if(AppParams.getInstance().isDebug()){
            Log.e("OkHttpEventManager", "callEnd: " + getCallUrl(call));
        }
    }
    
    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        CallRecord record = activeCalls.get(call);
        if(record != null){
            record.endTime = System.currentTimeMillis();
            record.failed = true;
            scheduleReport(call);
        }
        if(AppParams.getInstance().isDebug()){
            Log.e("OkHttpEventManager", "callFailed: " + getCallUrl(call));
        }
    }

    public EventListener.Factory getListenerFactory() {
        return listenerFactory;
    }

    public String getCallUrl(Call call) {
        if(call != null && call.request() != null && call.request().url() != null){
            return call.request().url().toString();
        }
        return "";
    }

    public void markSuccess(Call call, boolean success){
        CallRecord record = activeCalls.get(call);
        if(record != null){
            record.success = success;
        }
        if(AppParams.getInstance().isDebug()){
            Log.e("OkHttpEventManager", "onSuccessCall: " + getCallUrl(call));
        }
    }

    /**
     * The 100 ms delay lets a markSuccess arriving shortly after callEnd still be included.
     * Because the runnable removes the record, a call that schedules twice is reported once.
     */
    public final void scheduleReport(Call call){
        TaskDispatcher.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CallRecord record = activeCalls.remove(call);
                if(record == null)
                    return;
                NetLogHelper.getInstance().recordStat(getCallUrl(call), record.success, record.failed, record.getDuration());
                if(AppParams.getInstance().isDebug()){
                    Log.e("OkHttpEventManager", "report: " + getCallUrl(call));
                }
            }
        },100L);
    }

    public static class CallRecord{
        public long startTime;
        public long endTime;
        public boolean success;
        public boolean failed;

        public CallRecord(){
            startTime = System.currentTimeMillis();
            success = false;
            failed = false;
        }

        /**
         * Reports 0 while endTime is unset or not after startTime; for example, start 1000 and end
         * 1250 give 250.
         */
        public long getDuration(){
            return endTime > startTime ? (endTime - startTime) : 0;
        }
    }
}
