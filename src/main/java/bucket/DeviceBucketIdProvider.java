package bucket;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import app.context.AppContext;
import app.params.AppParams;
import app.player.config.PlayerConfig;

import environment.PlayerEventListener;

import java.util.Map;
import java.util.UUID;

/**
 * The bucket a device falls in: the one the config names (the debug bucket of the network task),
 * else a stable one from the device's Android id (or a random id when there is none); and the
 * channel and country that the requests report.
 */
public class DeviceBucketIdProvider implements BucketIdProvider, PlayerEventListener {
    private static final int BUCKET_COUNT = 100;

    private volatile PlayerConfig config;
    private volatile int deviceBucket = -1;

    @Override
    public int getBucketId() {
        PlayerConfig current = config;
        if (current != null && current.getRetryCount() >= 0 && current.getRetryCount() < BUCKET_COUNT) {
            return current.getRetryCount();
        }
        if (deviceBucket < 0) {
            String id = null;
            Context context = AppContext.getContext();
            if (context != null) {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
            }
            deviceBucket = Math.floorMod(id.hashCode(), BUCKET_COUNT);
        }
        return deviceBucket;
    }

    @Override
    public int getBucketCount() {
        return BUCKET_COUNT;
    }

    @Override
    public void setConfig(PlayerConfig config) {
        this.config = config;
        AppParams.setConfig(config);
        AppParams.init(config.getErrorListener(), config.getParamProvider(), getBucketId(), config.getReferrer());
    }

    @Override
    public Map<String, String> getPublicParams() {
        return AppParams.getCommonParams();
    }

    @Override
    public String getChannel() {
        return getPublicParams().get("dev_channel");
    }

    /** The config's referrer, which carries the country (the debug country of the network task). */
    @Override
    public String getCountry() {
        PlayerConfig current = config;
        return current == null ? null : current.getReferrer();
    }
}
