/*
 * Retrofit interface for a form-encoded POST that sends one filename field. The caller supplies
 * the URL through @Url, which stands in for the empty @POST path.
 */
package feedback;

import com.raldebex.bs.entity.BaseRequestEntity;
import com.raldebex.fb.custom.pojo.CheckUploadEntity;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface UploadCheckApi {
    @FormUrlEncoded
    @POST("")
    Call<BaseRequestEntity<CheckUploadEntity>> checkUpload(@Url String path, @Field("filename") String filename);
}
