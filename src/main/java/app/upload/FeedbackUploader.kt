/*
 * Sends feedback metadata as an HTTP request built from UploadParams and shared public parameters,
 * then turns the typed response into a success flag and feedback id. submitFeedback wraps the
 * caller's lambda in FeedbackCallback and passes it to uploadFeedback. uploadFeedback builds the
 * request and runs it through FeedbackRequest's cache check. Attachments go through separate
 * FileUploader tasks created with the same UploadParams.
 */
package app.upload

import analytics.ServiceProvider
import app.util2.JsonUtils
import com.raldebex.bs.entity.BaseRequestEntity
import com.raldebex.fb.custom.pojo.FeedbackDataEntity
import com.raldebex.fb.custom.pojo.FeedbackParams
import com.raldebex.fb.custom.pojo.UploadParams
import com.raldebex.nw.okhttp.CacheControl
import com.raldebex.nw.okhttp.CacheableRequest
import com.raldebex.nw.okhttp.HttpRequest2
import feedback.FeedbackRequest
import bucket.BucketIdProvider

class FeedbackUploader(val uploadParams: UploadParams) {

    fun createUploadTask(filePath: String): FileUploader {
        return FileUploader(filePath, uploadParams)
    }

    fun getPublicParams(): Map<String, String> {
        val publicParams = ServiceProvider.provide(BucketIdProvider::class.java).publicParams
        return publicParams
    }

    /**
     * 上传反馈的元数据信息
     */
    fun uploadFeedback(params: FeedbackParams, callback: CacheableRequest.Callback<BaseRequestEntity<FeedbackDataEntity>>) {
        val builder = HttpRequest2.Builder<BaseRequestEntity<FeedbackDataEntity>>()
        builder.setBody(uploadParams.host).setBaseUrl(uploadParams.api)
        builder.setMethod(2)
        builder.setCallback(callback)
        builder.setSkipCache(false)

        // The cast assumes the provider returns a mutable map. The feedback payload travels in the
        // headers as a JSON string under ext_content, next to the public parameters, rather than
        // in the request body.
        val publicParams = getPublicParams() as MutableMap<String, String>
        publicParams["ext_content"] = JsonUtils.toJson(params)
        publicParams["msg"] = "none"

        builder.setHeaders(publicParams)
        builder.setCacheControl(CacheControl.newBuilder())

        FeedbackRequest(builder).checkCacheAndExecute()
    }

    /**
     * 意见反馈
     */
    fun submitFeedback(feedbackParams: FeedbackParams, callback: (success: Boolean, feedbackId: String?) -> Unit) {
        uploadFeedback(feedbackParams, FeedbackCallback(callback))
    }

    private class FeedbackCallback(val callback: (success: Boolean, feedbackId: String?) -> Unit) : CacheableRequest.Callback<BaseRequestEntity<FeedbackDataEntity>> {

        override fun onFailure(e: Exception, args: Any?) {
            callback.invoke(false, null)
        }

        override fun onSuccess(result: BaseRequestEntity<FeedbackDataEntity>?, args: Any?, hit2Cache: Boolean) {
            val data = result?.data
            // A null result, a result not marked successful, or a result without data all count as
            // failure, so the caller gets (false, null) just as for a network failure.
            if (result == null || !result.isSuccess || data == null) {
                callback.invoke(false, null)
            } else {
                callback.invoke(true, data.feedback_id)
            }
        }
    }
}
