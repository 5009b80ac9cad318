/*
 * Builds the BtInfoApi client on demand as the factory behind BtInfoApi.ApiHolder's lazy api,
 * giving the Retrofit builder the user agent from DownloadSettings.
 */
package app.dl.bt;

import app.download4.DownloadSettings;

import kotlin.jvm.functions.Function0;

import net.RetrofitBuilder;

import kotlin.jvm.internal.Lambda;

public final class ApiCreator extends Lambda<BtInfoApi> implements Function0<BtInfoApi> {

    public static final ApiCreator INSTANCE = new ApiCreator();

    @Override
    public final BtInfoApi invoke() {
        String userAgent = DownloadSettings.instance.getUserAgent();
        return (new RetrofitBuilder(userAgent)).create(BtInfoApi.class);
    }

    public ApiCreator() {
        super(0);
    }
}
