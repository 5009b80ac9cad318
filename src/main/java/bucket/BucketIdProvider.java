package bucket;

import app.player.config.PlayerConfig;

import java.util.Map;

/**
 * The experiment bucket (0 until getBucketCount()) of this device, and the network config that
 * the public request parameters are built from. Looked up through ServiceProvider.
 */
public interface BucketIdProvider {

    int getBucketId();

    int getBucketCount();

    void setConfig(PlayerConfig config);

    Map<String, String> getPublicParams();
}
