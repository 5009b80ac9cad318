package app.config2;

import com.raldebex.dl.publish.DownloadInterceptor;

import java.io.IOException;

import analytics.EventTracker;
import app.download5.TaskInfo;
import okhttp3.Response;

/**
 * Lets download requests through and reports those that fail on the network.
 */
public class NetworkCallback extends DownloadInterceptor {
    @Override
    public Response doIntercept(Chain chain, TaskInfo taskInfo) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (IOException e) {
            EventTracker.event("download_net_error")
                    .put("host", chain.request().url().host())
                    .put("reason", e.toString())
                    .send();
            throw e;
        }
    }
}
