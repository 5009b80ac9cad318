/*
 * Response parser that turns a feedback endpoint's JSON body into a BaseRequestEntity carrying
 * FeedbackDataEntity, using the Gson instance inherited from ResponseParser.
 */
package feedback;

import com.google.gson.reflect.TypeToken;
import com.raldebex.bs.entity.BaseRequestEntity;
import com.raldebex.fb.custom.pojo.FeedbackDataEntity;
import com.raldebex.nw.okhttp.HttpRequest2;

import kotlin.jvm.internal.Intrinsics;

import http.ResponseParser;

public final class FeedbackRequest extends ResponseParser<BaseRequestEntity<FeedbackDataEntity>> {
    public FeedbackRequest(HttpRequest2.Builder<BaseRequestEntity<FeedbackDataEntity>> builder) {
        super(builder);
        Intrinsics.checkParameterIsNotNull(builder, "builder");
    }

    @Override
    public BaseRequestEntity<FeedbackDataEntity> parseResponse(String data) {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds the nested
        // FeedbackDataEntity instead of a generic map.
        return gson.fromJson(data, new TypeToken<BaseRequestEntity<FeedbackDataEntity>>() {
        }.getType());
    }
}
