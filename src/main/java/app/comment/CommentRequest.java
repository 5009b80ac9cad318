/*
 * Builds request objects for three comment calls: loading a movie's comments, querying comments by
 * time range, and sending a comment. Each factory fills an HttpRequest2.Builder with a body read
 * from the VideoSource that ServiceProvider supplies. It adds the map from commonParams() plus
 * call-specific header entries, the caller's callback and a cache control. The builder is then
 * wrapped in a CommentRequest, whose parser returns the response text unchanged.
 */
package app.comment;

import com.raldebex.nw.okhttp.CacheControl;
import com.raldebex.nw.okhttp.CacheableRequest;
import com.raldebex.nw.okhttp.HttpRequest2;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import analytics.ServiceProvider;
import playback.VideoSource;
import http.ResponseParser;

public class CommentRequest extends ResponseParser<String> {
    /**
     * Adds the movie id under movie_id, leaves skip-cache off, and applies the 24-hour max age
     * from cachePolicy(); the body is the current source name.
     */
    public static CommentRequest forMovie(String id, CacheableRequest.Callback<String> callback) {
        HttpRequest2.Builder<String> builder = new HttpRequest2.Builder<>();
        builder.setBody(ServiceProvider.provide(VideoSource.class).getSourceName());
        builder.setMethod(2);
        builder.setCallback(callback);
        builder.setSkipCache(false);
        Map<String,String> map = commonParams();
        map.put("movie_id",id);
        builder.setHeaders(map);
        builder.setCacheControl(cachePolicy());
        return new CommentRequest(builder);
    }

    /**
     * Builds a fresh CacheControl.Builder on each call with a max age of 24 hours, so callers
     * never share one mutable builder.
     */
    public static CacheControl.Builder cachePolicy() {
        return new CacheControl.Builder().maxAge(24, TimeUnit.HOURS);
    }
    //按时间段查询弹幕
    public static CommentRequest forHistory(String id,String comment_number,String start,String end,String select_number,CacheableRequest.Callback<String> callback) {
        // The time window and page size go in as header strings without checks: checktype,
        // start_time, end_time and size. The body here is the current video id.
        HttpRequest2.Builder<String> builder = new HttpRequest2.Builder<>();
        builder.setBody(ServiceProvider.provide(VideoSource.class).getVideoId());
        builder.setMethod(2);
        builder.setCallback(callback);
        builder.setSkipCache(false);
        Map<String,String> map = commonParams();
        map.put("movie_id",id);
        map.put("checktype",comment_number);
        map.put("start_time",start);
        map.put("end_time",end);
        map.put("size",select_number);
        builder.setHeaders(map);
        // A plain builder with no max age set, unlike the 24-hour policy forMovie uses.
        builder.setCacheControl(CacheControl.newBuilder());
        return new CommentRequest(builder);
    }
    //发送弹幕
    public static CommentRequest forSend(String message_str, String id, String length, String fontsize, String position, CacheableRequest.Callback<String> callback) {
        HttpRequest2.Builder<String> builder = new HttpRequest2.Builder<>();
        // One VideoSource lookup feeds both the body (its title) and the username header (its
        // cover URL).
        VideoSource mSource = ServiceProvider.provide(VideoSource.class);
        builder.setBody(mSource.getTitle());
        builder.setMethod(2);
        builder.setCallback(callback);
        builder.setSkipCache(false);
        Map<String,String> map = commonParams();
        // The message text, offset, role and checktype are all sent as headers, not in the body.
        map.put("msg",message_str);
        map.put("username",mSource.getCoverUrl());
        map.put("movie_id",id);
        map.put("offset_time",length);
        map.put("role",fontsize);
        map.put("checktype",position);
        builder.setHeaders(map);
        builder.setCacheControl(CacheControl.newBuilder());
        return new CommentRequest(builder);
    }
    public CommentRequest(HttpRequest2.Builder<String> builder) {
        super(builder);
    }

    @Override
    public String parseResponse(String s) {
        // Hands the response body through untouched, so the callback receives the raw string.
        return s;
    }
}
