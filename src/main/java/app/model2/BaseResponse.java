/*
 * Gson envelope for server replies, holding status, message and payload; only the payload has a
 * getter.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class BaseResponse<T> {
    @SerializedName("status")
    private int status;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private T data;
    public T getData() {
        return data;
    }
}
