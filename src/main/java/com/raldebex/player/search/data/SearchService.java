/*
 * Retrofit API with Kotlin suspend methods: a GET for search suggestions, returned as a raw body,
 * and two form-encoded POSTs to one search endpoint, the second of which also sends a token field.
 */
package com.raldebex.player.search.data;

import kotlin.coroutines.Continuation;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SearchService {
    /**
     * q is appended to the fixed query parameters.
     */
    @GET("/complete/search?ds=yt&client=firefox")
    Object getSuggestion(@Query("q") String query, Continuation<? super ResponseBody> continuation);

    @FormUrlEncoded
    @POST("/api/prism/search/backend_mc")
    Object getYouTubeSearchResult(@Field("keyword") String keyword, Continuation<? super YouTubeSearchInfo> continuation);

    @FormUrlEncoded
    @POST("/api/prism/search/backend_mc")
    Object getYouTubeSearchResult(@Field("keyword") String keyword, @Field("token") String token, Continuation<? super YouTubeSearchInfo> continuation);
}
