/*
 * Retrofit endpoint for the placement config: a form-encoded POST to a full URL given per call,
 * with the map sent as form fields.
 */
package app.ad.manager;

import com.raldebex.ad.mediator.entity.PlacementListEntity;
import com.raldebex.bs.entity.BaseRequestEntity;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ConfigApi {
    @FormUrlEncoded
    @POST
    retrofit2.Call<BaseRequestEntity<PlacementListEntity>> fetchConfig(@Url String key, @FieldMap Map<String, String> query);
}
