/*
 * Lazily builds one UploadCheckApi from an ApiClient and keeps it in a static field for reuse.
 */
package feedback;

import kotlin.jvm.internal.Intrinsics;

import network.ApiClient;

public final class ApiClientHolder {
    public static final ApiClientHolder INSTANCE = new ApiClientHolder();
    public static UploadCheckApi service;

    public static UploadCheckApi getService(String host) {
        Intrinsics.checkParameterIsNotNull(host, "host");
        // The host matters only on the first call that finds no service. Later calls return the
        // cached service, whatever host they pass.
        if (service == null) {
            service = new ApiClient(host).create(UploadCheckApi.class);
        }
        UploadCheckApi uploadCheckApi = service;
        if (uploadCheckApi == null) {
            Intrinsics.throwNpe();
        }
        return uploadCheckApi;
    }
}
