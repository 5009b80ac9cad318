/*
 * Builds the player network configuration, hands it to the BucketIdProvider service and installs
 * process-wide HTTPS socket and hostname settings. In dev mode, stored debug overrides are applied
 * before the build.
 */
package app.media.sync;

import android.text.TextUtils;

import com.raldebex.nw.utils.CustomHostnameVerifier;
import com.raldebex.nw.utils.TLSSocketFactory;

import analytics.ServiceProvider;

import app.audioplayer.SharedPrefs;
import app.config2.DebugConfig;
import app.config2.DeviceInfo;
import app.player.config.PlayerConfig;
import app.threads.BaseWorker;

import bucket.BucketIdProvider;

import javax.net.ssl.HttpsURLConnection;

import toolkit.SignatureInterceptor;

public class NetworkTask extends BaseWorker {

    public NetworkTask() {
        super("NetWorkTask", true);
    }

    @Override
    public void execute() {
        String deviceBucket = "oarplayer";
        PlayerConfig.PlayerBuilder builder =
                new PlayerConfig.PlayerBuilder(deviceBucket).errorListener(new SignatureInterceptor()).paramProvider(new DeviceInfo());

        if (DebugConfig.isDevMode()) {
            // A missing debug_bucket_id yields -1, which goes to retryCount unchanged. An empty or
            // missing country skips the referrer.
            int bucketId = SharedPrefs.getInt2("debug_bucket_id", -1);
            builder.retryCount(bucketId);
            String country = SharedPrefs.getString2("debug_country");
            if (!TextUtils.isEmpty(country)) {
                builder.referrer(country);
            }
        }
        PlayerConfig playerConfig = builder.build();
        ServiceProvider.provide(BucketIdProvider.class).setConfig(playerConfig);
        try {
            // These defaults apply to every HttpsURLConnection created afterwards. A failure is
            // only printed, which leaves the earlier defaults in place and lets the task finish.
            HttpsURLConnection.setDefaultSSLSocketFactory(new TLSSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new CustomHostnameVerifier());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
