/*
 * Declares the Retrofit HTTP calls for BT data: a streamed GET of any URL and a form POST that
 * looks up a torrent by the field mid. ApiHolder builds one shared client lazily through
 * ApiCreator, and getApi2 returns it.
 */
package app.dl.bt;

import kotlin.Lazy;
import kotlin.LazyKt;

import okhttp3.ResponseBody;

import java.util.Map;

import app.model2.BaseResponse;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import retrofit2.Call;

import kotlin.reflect.KProperty;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface BtInfoApi {

    BtInfoApi.ApiHolder apiHolder = BtInfoApi.ApiHolder.instance;


    @GET
    @Streaming
    Call<ResponseBody> fetchUrl(@Url String url);

    @FormUrlEncoded
    @POST("/vapi/misc/moviev3/bt_torrent")
    Call<BaseResponse<Map<String ,String>>> fetchTorrentByMid(@Field("mid") String mid);


    final class ApiHolder {

        public static final KProperty[] properties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ApiHolder.class), "api", "getApi()Lcom/flatfish/download/bt/BtInfoApi;"))};
        public static final ApiHolder instance = new ApiHolder();
        public static final Lazy api = LazyKt.lazy(ApiCreator.INSTANCE);


        /**
         * The first call runs ApiCreator. Later calls return the same client.
         */
        public final BtInfoApi getApi2() {
            Lazy lazy = api;
            KProperty property = properties[0];
            return (BtInfoApi) lazy.getValue();
        }

    }
}
