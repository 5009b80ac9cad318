/*
 * Counts request outcomes per API key and reports them in batches. recordStat queues a task that
 * reads the key's comma-separated counter string from a SharedPreferences file, updates it through
 * NetLogStats, commits it, and calls checkAndUpload. checkAndUpload opens a reporting window on
 * its first call. Once the window is longer than the configured interval, uploadAll turns every
 * stored key into an ApiNetLog, serializes the list with Gson, sends it if the sampling check
 * keeps it, and clears the file. All callers share the one instance and its in-memory
 * firstLogTime.
 */
package com.raldebex.nw.publish.config;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.raldebex.nw.okhttp.CacheControl;
import com.raldebex.nw.okhttp.CacheableRequest;
import com.raldebex.nw.okhttp.HttpRequest2;

import app.context.AppContext;

import app.http.RequestSigner;

import app.player.config.PlayerConfig;

import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prefs.PrefsFactory;

import app.task.TaskDispatcher;

import app.params.AppParams;

public class NetLogHelper {
    /**
     * IntIgnoreZeroAdapter writes a counter equal to this value as JSON null; the check uses
     * equals, so only the boxed value matters.
     */
    public static Integer ignoredValue = 0;
    /**
     * Start of the current reporting window in epoch milliseconds, where 0 means no window is
     * open; loaded from KEY_FIRST_LOG_TIME and set back to 0 by reset.
     */
    public long firstLogTime;
    public SharedPreferences prefs;

    public NetLogHelper() {
        this.prefs = PrefsFactory.getPreferences(AppContext.getContext(), "NET_LOG_PREF_NAME");
        this.firstLogTime = this.prefs.getLong("KEY_FIRST_LOG_TIME", 0);
    }

    /**
     * Returns the helper created when NetLogStats is first initialized, so the first call also
     * opens the preferences file.
     */
    public static NetLogHelper getInstance() {
        return NetLogStats.instance;
    }
    public final String getVersion() {
        return "";
    }

    /**
     * With Gson's default settings, which skip null values, a zero counter is left out of the
     * JSON: a record with only sum_succ 3, sum_rt200 3 and pv 3 writes just those three. On read,
     * null comes back as 0.
     */
    public static class IntIgnoreZeroAdapter extends TypeAdapter<Integer> {

        @Override
        public void write(JsonWriter out, Integer value) throws IOException {
            if (value == null || value.equals(ignoredValue)) {
                out.nullValue();
            } else {
                out.value(value.intValue());
            }
        }

        @Override
        public Integer read(JsonReader in) throws IOException {
            int result = 0;
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                result = in.nextInt();
            }
            return result;
        }
    }

    public static class ApiNetLog extends NetLogStats {


        @SerializedName("apikey")
        public String apiKey;
        @SerializedName("ver")
        public String version;

        /**
         * values is the stored counter string, parsed by the NetLogStats constructor; apiKey and
         * version become the apikey and ver JSON fields.
         */
        public ApiNetLog(String apiKey, String version, String values) {
            super(values);
            this.apiKey = apiKey;
            this.version = version;

        }
    }

    public static class NetLogStats {

        public static NetLogHelper instance = new NetLogHelper();

        @JsonAdapter(IntIgnoreZeroAdapter.class)
        @SerializedName("sum_fail")
        public int sumFail;

        @JsonAdapter(IntIgnoreZeroAdapter.class)
        @SerializedName("sum_succ")
        public int sumSucc;

        @JsonAdapter(IntIgnoreZeroAdapter.class)
        @SerializedName("sum_error")
        public int sumError;

        @JsonAdapter(IntIgnoreZeroAdapter.class)
        @SerializedName("sum_rt200")
        public int sumRt200;

        @JsonAdapter(IntIgnoreZeroAdapter.class)
        @SerializedName("sum_rt500")
        public int sumRt500;

        @JsonAdapter(IntIgnoreZeroAdapter.class)
        @SerializedName("sum_rt1000")
        public int sumRt1000;

        @JsonAdapter(IntIgnoreZeroAdapter.class)
        @SerializedName("sum_rt2000")
        public int sumRt2000;

        @JsonAdapter(IntIgnoreZeroAdapter.class)
        @SerializedName("sum_rt5000")
        public int sumRt5000;

        @JsonAdapter(IntIgnoreZeroAdapter.class)
        @SerializedName("sum_rtmore")
        public int sumRtMore;

        @JsonAdapter(IntIgnoreZeroAdapter.class)
        @SerializedName("pv")
        public int pageViews;

        /**
         * Expects ten integers in serialize order. Null or empty input leaves every counter at 0.
         * A short or non-numeric string stops at the first bad entry and keeps the earlier fields,
         * so "4,7" gives sumFail 4, sumSucc 7 and zeros elsewhere.
         */
        public NetLogStats(String string) {
            if (!TextUtils.isEmpty(string)) {
                String[] r = string.split(",");
                try {
                    sumFail = Integer.valueOf(r[0]);
                    sumSucc = Integer.valueOf(r[1]);
                    sumError = Integer.valueOf(r[2]);
                    sumRt200 = Integer.valueOf(r[3]);
                    sumRt500 = Integer.valueOf(r[4]);
                    sumRt1000 = Integer.valueOf(r[5]);
                    sumRt2000 = Integer.valueOf(r[6]);
                    sumRt5000 = Integer.valueOf(r[7]);
                    sumRtMore = Integer.valueOf(r[8]);
                    pageViews = Integer.valueOf(r[9]);
                } catch (Exception ignored) {
                }
            }
        }

        /**
         * An error counts as a page view but changes neither the success/failure counts nor any
         * response-time bucket.
         */
        public void recordError() {
            pageViews++;
            sumError++;
        }

        /**
         * Each call adds one page view, one success or failure, and one time bucket. Bucket names
         * are inclusive upper bounds in milliseconds: 750 goes to sumRt1000, exactly 200 to
         * sumRt200, and anything over 5000 to sumRtMore.
         */
        public void recordResult(boolean success, long costTime) {
            pageViews++;
            if (success) {
                sumSucc++;
            } else {
                sumFail++;
            }
            if (costTime > 5000) {
                sumRtMore++;
            } else if (costTime > 2000) {
                sumRt5000++;
            } else if (costTime > 1000) {
                sumRt2000++;
            } else if (costTime > 500) {
                sumRt1000++;
            } else if (costTime > 200) {
                sumRt500++;
            } else {
                sumRt200++;
            }
        }

        /**
         * The order here must match the indexes the constructor reads, because this string is the
         * stored form of the counters.
         */
        public String serialize() {
            return String.format("%d,%d,%d,%d,%d,%d,%d,%d,%d,%d", sumFail, sumSucc, sumError, sumRt200, sumRt500, sumRt1000, sumRt2000, sumRt5000, sumRtMore, pageViews);
        }

        @Override
        public String toString() {
            return "NetLog{" +
                    "sum_fail=" + sumFail +
                    ", sum_succ=" + sumSucc +
                    ", sum_error=" + sumError +
                    ", sum_rt200=" + sumRt200 +
                    ", sum_rt500=" + sumRt500 +
                    ", sum_rt1000=" + sumRt1000 +
                    ", sum_rt2000=" + sumRt2000 +
                    ", sum_rt5000=" + sumRt5000 +
                    ", sum_rtmore=" + sumRtMore +
                    ", pv=" + pageViews + "}";
        }
    }

    public boolean isEnabled() {
        return AppParams.getConfig().isNetLogEnabled();
    }

    /**
     * Empty keys are dropped before any work is queued; the read, update, write and upload check
     * all run inside the queued task.
     */
    public void recordStat(final String apiKey, final boolean success, final boolean error, final long costTime) {
        if (TextUtils.isEmpty(apiKey)) {
            return;
        }

        TaskDispatcher.execute(new Runnable() {
            @Override
            public void run() {
                String raw = null;
                if (prefs.contains(apiKey)) {
                    raw = prefs.getString(apiKey, null);
                }
                NetLogStats log = new NetLogStats(raw);
                if (error) {
                    log.recordError();
                } else {
                    log.recordResult(success, costTime);
                }

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(apiKey, log.serialize());
                // commit writes synchronously, so the new counters are stored before uploadAll may
                // read every key back.
                editor.commit();
                if (AppParams.getConfig().isDebug()) {
                    Log.e("NetLogHelper1", log.toString() + " apiKey = " + apiKey);
                }
                checkAndUpload();
            }
        });
    }

    /**
     * The first call after a reset only opens the window and saves its start. A later call uploads
     * once the elapsed time passes the interval: with 600 seconds, that is more than 600000 ms
     * after the window opened.
     */
    public void checkAndUpload(){
        long firstLogTime = this.firstLogTime;
        long time = System.currentTimeMillis();
        if (firstLogTime == 0) {
            this.firstLogTime = time;
            prefs.edit().putLong("KEY_FIRST_LOG_TIME", this.firstLogTime).commit();
        } else if ((time - this.firstLogTime) > AppParams.getConfig().getNetLogIntervalSeconds() * 1000) {
            uploadAll();
        }
    }

    /**
     * Sends the JSON in the tickdata header with tickbat set to 1, and empty content sends
     * nothing. The callbacks only log when the debug flag is on and the parser ignores the
     * response, so the outcome never changes the stored counters.
     */
    public final void upload(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        HttpRequest2.Builder<Void> requestBuilder = new HttpRequest2.Builder<>();
        requestBuilder.setMethod(2);
        PlayerConfig hello = AppParams.getConfig();
        requestBuilder.setBody(RequestSigner.fullUrl(hello.getReferrer(), hello.getUserAgent()));

        requestBuilder.setCallback(new CacheableRequest.Callback<Void>() {
            @Override
            public void onFailure(Exception e, Object o) {
                if (AppParams.getConfig().isDebug()) {
                    Log.e("NetLogHelper1", "onResponseFailure: upload fail");
                }
            }

            @Override
            public void onSuccess(Void result, Object o, boolean b) {
                if (AppParams.getConfig().isDebug()) {
                    Log.e("NetLogHelper1", "onResponseSuccess: upload success");
                }
            }
        });
        requestBuilder.setSkipCache(false);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("tickbat", "1");
        hashMap.put("tickdata", content);
        requestBuilder.setHeaders(hashMap);
        requestBuilder.setCacheControl(CacheControl.newBuilder());
        new HttpRequest2<Void>(requestBuilder) {
            @Override
            public Void parse(Response response, @NonNull String body) throws Exception {
                return null;
            }
        }.execute();
    }

    /**
     * An empty file returns early without reset. Otherwise reset runs whether the batch was sent,
     * sampled out or failed to serialize, so each batch is reported at most once.
     */
    public final void uploadAll() {
        Map<String, ?> map = prefs.getAll();
        if (map == null || map.isEmpty()) {
            return;
        }

        List<ApiNetLog> list = new ArrayList<>();
        String version = getVersion();
        for (String apiKey : map.keySet()) {
            // The window start shares the file with the counter strings but is not one of them.
            if ("KEY_FIRST_LOG_TIME".equals(apiKey)) {
                continue;
            }

            String values = prefs.getString(apiKey, null);
            ApiNetLog log = new ApiNetLog(apiKey, version, values);
            list.add(log);
        }
        String content = null;
        try {
            content = new Gson().toJson(list);
            if (AppParams.getConfig().isDebug()) {
                Log.e("NetLogHelper1", "uploadLog: " + content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null content means Gson threw, and in that case no sampling draw is made.
        if (content != null && !shouldDiscard()) {
            upload(content);
        }

        reset();
    }

    /**
     * Draws an integer from 1 to 100 and keeps the batch when the draw is at most the sample
     * percent. With 30, draws 1 to 30 upload and 31 to 100 discard, so 0 discards every batch and
     * 100 sends every one.
     */
    public final boolean shouldDiscard() {
        int discard = AppParams.getConfig().getNetLogSamplePercent();
        int ram = (int) (Math.random() * 100) + 1;
        if (AppParams.getConfig().isDebug()) {
            Log.e("NetLogHelper1", "discard:" + (ram > discard) + " ram = " + discard + " val = " + ram);
        }
        if (ram <= discard) {
            return false;
        }
        return true;
    }

    /**
     * Clears the counters and KEY_FIRST_LOG_TIME; with firstLogTime back at 0, the next
     * checkAndUpload opens a new window.
     */
    public final void reset() {
        firstLogTime = 0;
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }
}
