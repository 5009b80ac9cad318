package app.prefs;

import app.ads.IdUtil;

/** ActivationReader over the device's Android id. */
public class AndroidIdReader implements ActivationReader {
    @Override
    public String getAndroidId() {
        return IdUtil.getId();
    }
}
