package network;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** A Retrofit client on one host that reads JSON answers; an @Url argument may name another host. */
public class ApiClient {
    private final Retrofit retrofit;

    public ApiClient(String host) {
        retrofit = new Retrofit.Builder()
                .baseUrl(host)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
