package http;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.raldebex.nw.okhttp.HttpRequest2;

import app.http.RequestSigner;
import okhttp3.Response;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Base of the app's server requests: the parameters that every request carries, the answer text
 * handed to parseResponse, and the reading of the servers' {"status", "msg", "data"} envelope.
 */
public abstract class ResponseParser<T> extends HttpRequest2<T> {

    public ResponseParser(HttpRequest2.Builder<T> builder) {
        super(builder);
    }

    /** A new map of the common request parameters, for the caller to add its own to. */
    public static Map<String, String> commonParams() {
        return RequestSigner.copyCommonParams();
    }

    /** True for an envelope whose status is 1. */
    public static boolean isSuccess(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        try {
            JsonElement element = JsonParser.parseString(data);
            if (!element.isJsonObject() || !element.getAsJsonObject().has("status")) {
                return false;
            }
            return element.getAsJsonObject().get("status").getAsInt() == 1;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public T parse(Response response, String content) throws Exception {
        return parseResponse(content);
    }

    public abstract T parseResponse(String data) throws Exception;

    /** The "data" of an answer travels Base64-encoded; this gives its text. */
    public String decodeData(String data) {
        if (data == null) {
            return null;
        }
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
