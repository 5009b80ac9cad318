package ho;

import java.io.IOException;

/**
 * Interceptor under its short name: a sees each request through its chain and gives the
 * response. OkHttp calls it as an okhttp3.Interceptor.
 */
public interface u_2 extends okhttp3.Interceptor {

    /** intercept */
    c0_2 a(a_2 chain) throws IOException;

    @Override
    default okhttp3.Response intercept(final okhttp3.Interceptor.Chain chain) throws IOException {
        c0_2 response = a(new a_2() {
            @Override
            public a0_2 A() {
                return new a0_2(chain.request());
            }

            @Override
            public c0_2 c(a0_2 request) throws IOException {
                return new c0_2(chain.proceed(request.request));
            }
        });
        return response == null ? null : response.response;
    }

    /** Interceptor.Chain */
    interface a_2 {

        /** request() */
        a0_2 A();

        /** proceed(request) */
        c0_2 c(a0_2 request) throws IOException;
    }
}
