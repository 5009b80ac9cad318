package ho;

import java.io.IOException;

/**
 * Callback under its short name: d is told of a failed call, f of a response. OkHttp calls it
 * as an okhttp3.Callback.
 */
public interface f_2 extends okhttp3.Callback {

    /** onFailure */
    void d(e_2 call, IOException e);

    /** onResponse */
    void f(e_2 call, c0_2 response) throws IOException;

    @Override
    default void onFailure(okhttp3.Call call, IOException e) {
        d(new e_2(call), e);
    }

    @Override
    default void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
        f(new e_2(call), new c0_2(response));
    }
}
