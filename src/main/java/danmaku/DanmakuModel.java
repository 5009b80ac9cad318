/*
 * Fetches, filters and sends comments for one movie through CommentRequest, using DanmakuCallback
 * for playback position, play state and delivery. requestDanmaku asks for a window of delayTime
 * ms, hands the parsed items to the callback and schedules itself on the shared handler. The next
 * request comes after about GET_DATA_DELAYED_TIME ms of playback measured from when this one
 * started. onPause, onResume, onSeek, onStart and onStop adjust that schedule, with
 * NEXT_REQUEST_DELAYED_TIME and startKeepTimePos carrying the remaining wait across pauses.
 * removeDuplicateDanmaku drops items that an overlapping earlier window already delivered.
 * cacheAllDanmaku is a separate static path that parses a whole-movie response on a background
 * thread.
 */
package danmaku;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.raldebex.app.R;
import com.raldebex.nw.okhttp.CacheableRequest.Callback;

import app.comment.CommentRequest;
import app.util.Logger2;
import app.util.Prefs;
import app.util2.ToastUtils;
import analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DanmakuModel {
    public Context context;
    public String userId;
    public String movieId;
    public boolean isRequesting;
    public DanmakuCallback callback;

    /**
     * Window length in ms, 60 s unless a saved value replaces it. It is static, so a constructor
     * call changes it for every instance.
     */
    public static long delayTime = 1000 * 60;  // ms
    /**
     * Wait left before the next request; static, so all instances share it.
     */
    public static long NEXT_REQUEST_DELAYED_TIME = 1000 * 30;
    /**
     * Playback time one request is meant to cover: half a window after reset or the first request,
     * a full window after that.
     */
    public static long GET_DATA_DELAYED_TIME = 1000 * 30;

    /**
     * Raw, unfiltered result of the last delivered request; removeDuplicateDanmaku compares new
     * data against it.
     */
    public DanmakuData prevData;
    public long startRequestPos;
    /**
     * 0 for the first request after a reset, which makes that window start at the current position
     * instead of half a window ahead.
     */
    public int requestNum;
    /**
     * Playback position when the current wait was scheduled; onPause subtracts the playback time
     * played since then.
     */
    public long startKeepTimePos;
    public static Handler handler = new Handler();

    // 区分当前状态是否执行过 onPause || onResume 方法，防止重复执行
    // 1 onResume
    // 2 onPause
    public int state;

    /**
     * A saved delay under 10,000 ms leaves delayTime unchanged. Example: a saved 40,000 sets
     * delayTime to 40,000 and GET_DATA_DELAYED_TIME to 20,000. requestDanmaku writes the saved
     * value from the server, so it takes effect only at the next construction.
     */
    public DanmakuModel(Context context, String movieId, DanmakuCallback callback, String userId) {
        this.context = context;
        this.movieId = movieId;
        this.callback = callback;
        this.userId = userId;
        long savedDelayTime = Prefs.getLong("danmaku_delay_time");
        if (savedDelayTime >= 10 * 1000) {
            delayTime = savedDelayTime;
        }
        GET_DATA_DELAYED_TIME = delayTime / 2;
    }

    /**
     * A single Runnable instance, so removeCallbacks can cancel whichever request is pending.
     */
    public Runnable requestRunnable = new Runnable() {
        @Override
        public void run() {
            requestDanmaku();
        }
    };

    /**
     * Responses of 100 characters or fewer are dropped without parsing. Larger ones are parsed on
     * a new thread, so onDanmakuData runs off the thread that delivered the response. Only a
     * status of "1" reaches the callback.
     */
    public static void cacheAllDanmaku(String movieId, final DanmakuCallback callback) {
        Logger2.log("QT_PlayerDanmakuModel", "cacheAllDanmakuData movieId = " + movieId);
        CommentRequest.forMovie(movieId, new Callback<String>() {
            @Override
            public void onFailure(Exception e, Object tag) {
                Logger2.log("QT_PlayerDanmakuModel", "cacheAllDanmakuData onResponseFailure");
                e.printStackTrace();
            }

            @Override
            public void onSuccess(final String response, Object tag, boolean fromCache) {
                Logger2.log("QT_PlayerDanmakuModel", "cacheAllDanmakuData res = " + response);
                if (response == null) {
                    return;
                } else if (response.length() > 100 && callback != null){
                    new Thread( new Runnable() {
                        @Override
                        public void run() {
                            DanmakuData danmakuData = new DanmakuData();
                            try {
                                JSONObject resObj = new JSONObject(response);
                                if ("1".equals(resObj.optString("status"))) {
                                    danmakuData.size = resObj.optInt("size");
                                    danmakuData.total = resObj.optInt("total");
                                    danmakuData.startTime = resObj.optLong("start_time");
                                    danmakuData.endTime = resObj.optLong("end_time");
                                    HashMap<String, DanmakuItem> danmakuList = new HashMap<String, DanmakuItem>();
                                    JSONArray dataArray = resObj.optJSONArray("data");
                                    // When data is absent, optJSONArray gives null; the exception
                                    // from length() is caught by the outer try and nothing is
                                    // delivered.
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        try {
                                            JSONObject dataObj = dataArray.getJSONObject(i);
                                            // Entries whose msg is JSON null are skipped; a
                                            // missing msg makes get throw, and the inner catch
                                            // skips just that entry.
                                            if (dataObj == null || dataObj.get("msg").equals(null)) {
                                                continue;
                                            }
                                            DanmakuItem danmakuItem = new DanmakuItem();
                                            danmakuItem.id = dataObj.optString("id");
                                            danmakuItem.offsetTime = dataObj.optLong("offset_time");
                                            danmakuItem.msg = dataObj.optString("msg");
                                            danmakuItem.role = dataObj.optInt("role");
                                            if (danmakuItem.msg != null) {
                                                // Items are keyed by id, so a repeated id keeps only
                                                // its last entry.
                                                danmakuList.put(danmakuItem.id, danmakuItem);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    danmakuData.items = danmakuList;
                                    if (callback != null) {
                                        callback.onDanmakuData(danmakuData);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        }).checkCacheAndExecute();
    }

    /**
     * Returns curr unchanged when either data set is null or empty, or when neither curr.startTime
     * nor curr.endTime lies within prev's window. Otherwise it builds a new object without items
     * that fall inside prev's window and whose id prev already held. Example: prev covers 0–60000
     * with id a, and curr covers 30000–90000 with a at 40000 and b at 70000; the result keeps only
     * b.
     */
    public DanmakuData removeDuplicateDanmaku(DanmakuData curr) {
        if (prevData == null || prevData.items == null || prevData.items.isEmpty() || curr == null || curr.items == null || curr.items.isEmpty()) {
            return curr;
        }
        long prevStartTime = prevData.startTime;
        long prevEndTime = prevData.endTime;
        long currStartTime = curr.startTime;
        long currEndTime = curr.endTime;

        if ((currStartTime >= prevStartTime && currStartTime <= prevEndTime) ||
                (currEndTime >= prevStartTime && currEndTime <= prevEndTime) ) {
            DanmakuData currData = new DanmakuData();
            currData.size = curr.size;
            currData.total = curr.total;
            currData.startTime = curr.startTime;
            currData.endTime = curr.endTime;
            currData.items = new HashMap<String, DanmakuItem>();
            for (Map.Entry<String, DanmakuItem> entry : curr.items.entrySet()) {
                String id = entry.getKey();
                DanmakuItem item = entry.getValue();
                long itemTime = item.offsetTime;
                if (itemTime >= prevStartTime && itemTime <= prevEndTime) {
                    if (!prevData.items.containsKey(id)) {
                        currData.items.put(id, item);
                    }
                } else {
                    currData.items.put(id, item);
                }
            }
            return currData;
        } else {
            return curr;
        }
    }

    public void requestDanmaku() {
        if (callback == null) {
            return;
        }
        // Kept so the response handler can measure how much playback passed while the request was
        // running.
        startRequestPos = callback.getPosition();
        Logger2.log("QT_PlayerDanmakuModel", "getDanmakuData startRequestPos = " + startRequestPos + " movieId = " + movieId);
        long start_time;
        isRequesting = true;
        long currPos = callback.getPosition();
        // Example with delayTime 60000 at position 100000: a first request asks for 100000–160000,
        // and a later one asks for 130000–190000.
        if (requestNum == 0) {
            start_time = currPos;
        } else {
            start_time = (delayTime / 2) + currPos;
        }
        Logger2.log("QT_PlayerDanmakuModel", "getDanmakuData start_time = " + start_time + " currPos = " + currPos + " requestNum = " + requestNum);
        long end_time = start_time + delayTime;
        CommentRequest.forHistory(movieId, userId, String.valueOf(start_time), String.valueOf(end_time), String.valueOf(10 * 1000), new Callback<String>() {
            @Override
            public void onFailure(Exception e, Object tag) {
                Logger2.log("QT_PlayerDanmakuModel", "getDanmakuData onResponseFailure");
                isRequesting = false;
                e.printStackTrace();
                // On failure it retries after GET_DATA_DELAYED_TIME only in play state 3; in any
                // other state nothing is scheduled until a lifecycle call.
                if (callback != null && handler != null && callback.getPlayState() == 3) {
                    handler.removeCallbacks(requestRunnable);
                    NEXT_REQUEST_DELAYED_TIME = GET_DATA_DELAYED_TIME;
                    startKeepTimePos = callback.getPosition();
                    handler.postDelayed(requestRunnable, NEXT_REQUEST_DELAYED_TIME);
                }
            }

            @Override
            public void onSuccess(String res, Object tag, boolean fromCache) {
                Logger2.log("QT_PlayerDanmakuModel", "getDanmakuData onResponseSuccess res = " + res);
                DanmakuData currData = new DanmakuData();
                try {
                    JSONObject resObj = new JSONObject(res);
                    if ("1".equals(resObj.optString("status"))) {
                        currData.size = resObj.optInt("size");
                        currData.total = resObj.optInt("total");
                        currData.startTime = resObj.optLong("start_time");
                        currData.endTime = resObj.optLong("end_time");
                        // update delay time
                        long delay = resObj.optLong("delay_time");
                        if (delay >= 10 * 1000) {
                            Prefs.putLong3("danmaku_delay_time", delay);
                        }

                        HashMap<String, DanmakuItem> danmakuList = new HashMap<String, DanmakuItem>();
                        JSONArray dataArray = resObj.optJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            try {
                                JSONObject dataObj = dataArray.getJSONObject(i);
                                if (dataObj == null || dataObj.get("msg").equals(null)) {
                                    continue;
                                }
                                DanmakuItem danmakuItem = new DanmakuItem();
                                danmakuItem.id = dataObj.optString("id");
                                danmakuItem.offsetTime = dataObj.optLong("offset_time");
                                danmakuItem.msg = dataObj.optString("msg");
                                danmakuItem.role = dataObj.optInt("role");
                                if (danmakuItem.msg != null) {
                                    danmakuList.put(danmakuItem.id, danmakuItem);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        currData.items = danmakuList;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Delivery and rescheduling happen only in play states 3 and 4; any other state
                // resets the schedule. A response that failed to parse is still delivered, as data
                // whose items are null.
                if (callback != null && handler != null) {
                    final int currState = callback.getPlayState();
                    if (currState == 4 || currState == 3) {
                        if (prevData != null) {
                            Logger2.log("QT_PlayerDanmakuModel", "getDanmakuData prevDanmakuList = " + prevData.items + " prevStartTime = " + prevData.startTime + " prevEndTime = " + prevData.endTime);
                        }
                        DanmakuData newCurrData = removeDuplicateDanmaku(currData);
                        // prevData keeps the raw response, not the filtered one, so the next
                        // comparison sees every id the server sent.
                        prevData = currData;
                        currData = newCurrData;
                        Logger2.log("QT_PlayerDanmakuModel", "getDanmakuData currDanmakuList = " + currData.items);
                        callback.onDanmakuData(currData);

                        // With delayTime 60000, a first request at P fetches P..P+60000 and the
                        // next runs about 30000 later. That one fetches P+60000..P+120000, and
                        // later ones follow every 60000, so windows stay contiguous and are
                        // fetched ahead of playback.
                        if (requestNum == 0) {
                            GET_DATA_DELAYED_TIME = delayTime / 2;
                        } else if (requestNum >= 1) {
                            GET_DATA_DELAYED_TIME = delayTime;
                        }
                        Logger2.log("QT_PlayerDanmakuModel", "getDanmakuData GET_DATA_DELAYED_TIME = " + GET_DATA_DELAYED_TIME + " requestNum = " + requestNum);

                        long newCurrPos = callback.getPosition();
                        long usedVideoTime = newCurrPos - startRequestPos;
                        Logger2.log("QT_PlayerDanmakuModel", "getDanmakuData currPos = " + newCurrPos + " startRequestPos = " + startRequestPos + " usedVideoTime = " + usedVideoTime);
                        // If the request used up the whole interval in playback time, it resets
                        // and, in state 3 only, requests again at once from the current position.
                        // Otherwise it waits the remainder: an interval of 60000 with 2000 played
                        // gives 58000.
                        if (usedVideoTime >= GET_DATA_DELAYED_TIME) {
                            reset();
                            NEXT_REQUEST_DELAYED_TIME = 0;
                            if (currState == 3) {
                                startKeepTimePos = callback.getPosition();
                                handler.post(requestRunnable);
                            }
                        } else {
                            NEXT_REQUEST_DELAYED_TIME = GET_DATA_DELAYED_TIME - usedVideoTime;
                            handler.removeCallbacks(requestRunnable);
                            if (currState == 3) {
                                // requestNum grows only when a request is actually scheduled, so
                                // the next window starts half a window ahead.
                                requestNum++;
                                startKeepTimePos = callback.getPosition();
                                handler.postDelayed(requestRunnable, NEXT_REQUEST_DELAYED_TIME);
                            }
                        }
                        Logger2.log("QT_PlayerDanmakuModel", "getDanmakuData NEXT_REQUEST_DELAYED_TIME = " + NEXT_REQUEST_DELAYED_TIME);
                        isRequesting = false;
                    } else {
                        reset();
                    }
                }
            }
        }).checkCacheAndExecute();
    }

    /**
     * Posts msg at currPos with the given role and tracks success or failure. A network failure, a
     * status other than "1" and a parse error show a toast; an empty response is tracked as a
     * failure without one.
     */
    public void sendDanmaku(final String msg, long currPos, int role) {
        Logger2.log("QT_PlayerDanmakuModel", "sendDanmakuData msg = " + msg + " currPos = " + currPos);
        CommentRequest.forSend(msg, movieId, String.valueOf(currPos), String.valueOf(role), userId, new Callback<String>() {
            @Override
            public void onFailure(Exception e, Object tag) {
                Logger2.log("QT_PlayerDanmakuModel", "onResponseFailure");
                ToastUtils.showLongToast(context, R.string.g_network_error);
                e.printStackTrace();
            }

            @Override
            public void onSuccess(String res, Object tag, boolean fromCache) {
                Logger2.log("QT_PlayerDanmakuModel", "sendDanmakuData res = " + res);
                try {
                    if (TextUtils.isEmpty(res)) {
                        Tracker.event("danmaku_send").put("type", "fail").put("content", msg).track();
                    } else {
                        JSONObject resObj = new JSONObject(res);
                        if ("1".equals(resObj.optString("status"))) {
                            Tracker.event("danmaku_send").put("type", "succ").put("content", msg).track();
                        } else {
                            Tracker.event("danmaku_send").put("type", "fail").put("content", msg).track();
                            ToastUtils.showLongToast(context, R.string.g_data_error);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showLongToast(context, R.string.g_data_exception);
                    Tracker.event("danmaku_send").put("type", "fail").put("content", msg).track();
                }
            }
        }).checkCacheAndExecute();
    }

    /**
     * Cancels any pending request and returns the counters to first-request values; for a 60000
     * window the next wait becomes 30000. prevData is left as it is, and onSeek and onStart clear
     * it themselves.
     */
    public void reset() {
        handler.removeCallbacks(requestRunnable);
        startRequestPos = 0;
        startKeepTimePos = 0;
        GET_DATA_DELAYED_TIME = delayTime / 2;
        NEXT_REQUEST_DELAYED_TIME = GET_DATA_DELAYED_TIME;
        isRequesting = false;
        requestNum = 0;
        state = 0;
    }
    /**
     * Does nothing while a request is running, because the response handler reschedules; state 2
     * stops a double pause. Example: a wait of 30000 scheduled at 10000 and paused at 25000 leaves
     * 15000.
     */
    public void onPause() {
        Logger2.log("QT_PlayerDanmakuModel", "onPause isRequesting = " + isRequesting + " NEXT_REQUEST_DELAYED_TIME = " + NEXT_REQUEST_DELAYED_TIME);
        if (!isRequesting) {
            if (state == 2) {
                return;
            }
            state = 2;
            handler.removeCallbacks(requestRunnable);
            long currTime = callback.getPosition();
            NEXT_REQUEST_DELAYED_TIME = NEXT_REQUEST_DELAYED_TIME - (currTime - startKeepTimePos);
            Logger2.log("QT_PlayerDanmakuModel", "onPause currTime = " + currTime + " startKeepTimePos = " + startKeepTimePos + " NEXT_REQUEST_DELAYED_TIME = " + NEXT_REQUEST_DELAYED_TIME);
        }
    }

    /**
     * A remaining wait above the interval or below 0 is set back to the interval. requestNum is
     * raised, so the resumed request starts half a window ahead of the position.
     */
    public void onResume() {
        Logger2.log("QT_PlayerDanmakuModel", "onResume isRequesting = " + isRequesting + " NEXT_REQUEST_DELAYED_TIME = " + NEXT_REQUEST_DELAYED_TIME);
        if (!isRequesting) {
            if (state == 1) {
                return;
            }
            state = 1;
            if (NEXT_REQUEST_DELAYED_TIME > GET_DATA_DELAYED_TIME || NEXT_REQUEST_DELAYED_TIME < 0) {
                NEXT_REQUEST_DELAYED_TIME = GET_DATA_DELAYED_TIME;
            }
            handler.removeCallbacks(requestRunnable);
            requestNum++;
            startKeepTimePos = callback.getPosition();
            handler.postDelayed(requestRunnable, NEXT_REQUEST_DELAYED_TIME);
            Logger2.log("QT_PlayerDanmakuModel", "onResume NEXT_REQUEST_DELAYED_TIME = " + NEXT_REQUEST_DELAYED_TIME + " startKeepTimePos = " + startKeepTimePos);
        }
    }

    /**
     * Clears the schedule and prevData so the new position is not filtered against old data. It
     * then requests 200 ms later with requestNum 0, starting at the seek position. If the model
     * was paused, state stays 0; otherwise it is set to 1.
     */
    public void onSeek(int mesc, boolean completed) {
        Logger2.log("QT_PlayerDanmakuModel", "onSeek mesc = " + mesc);
        if (handler != null) {
            handler.removeCallbacks(requestRunnable);
        }
        int beforeState = state;
        reset();
        prevData = null;
        startKeepTimePos = mesc;
        Logger2.log("QT_PlayerDanmakuModel", "onSeek startKeepTimePos = " + startKeepTimePos);
        handler.postDelayed(requestRunnable, 200); // 200 自定义时间等待重新开始request
        if (beforeState != 2) {
            state = 1;
        }
    }

    /**
     * Starts fresh: it requests at once from the current position and marks the model as resumed,
     * so an immediate onResume does nothing.
     */
    public void onStart() {
        Logger2.log("QT_PlayerDanmakuModel", "onStart");
        reset();
        prevData = null;
        startKeepTimePos = callback.getPosition();
        handler.post(requestRunnable);
        state = 1;
    }

    /**
     * Cancels any pending request and resets the counters; prevData is kept until the next onStart
     * or onSeek.
     */
    public void onStop() {
        Logger2.log("QT_PlayerDanmakuModel", "onStop");
        if (handler != null) {
            handler.removeCallbacks(requestRunnable);
        }
        reset();
    }
}
