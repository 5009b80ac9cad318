package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.raldebex.act.publish.entity.DidEntity;

import analytics.ServiceProvider;
import app.context.AppContext;
import app.contract.Receiver;
import app.datasource.SourceDescriptor;

/**
 * What activation keeps across starts: the device id, the channel, extra and source type of the
 * last install that was sent, the caller's IP country, and the app version last seen. The channel
 * and extra to send next come from the install referrer marked by markInstall().
 */
public final class PreferenceManager {
    private static final String NAME = "activation";
    private static final String KEY_DID = "did";
    private static final String KEY_INSTALL_CHANNEL = "install_channel";
    private static final String KEY_INSTALL_EXTRA = "install_extra";
    private static final String KEY_INSTALL_TYPE = "install_type";
    private static final String KEY_IP_COUNTRY = "ip_country";
    private static final String KEY_VERSION = "version_code";

    private static volatile PreferenceManager instance;

    private final PreferenceLoader loader;
    private volatile String channel;
    private volatile String extra;
    private volatile int type;

    private PreferenceManager(Context context) {
        loader = new PreferenceLoader(context, NAME);
    }

    public static PreferenceManager getInstance() {
        if (instance == null) {
            synchronized (PreferenceManager.class) {
                if (instance == null) {
                    instance = new PreferenceManager(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return loader.get();
    }

    /** Starts loading the stored values. */
    public void init() {
        loader.load();
    }

    public void registerListener(PreferenceLoader.LoadListener listener) {
        loader.register(listener);
    }

    /** Records the app version now running, so the next start is no longer a first open after an update. */
    public void reset() {
        prefs().edit().putLong(KEY_VERSION, currentVersion()).apply();
    }

    /** True on the first start of a version other than the one last recorded (not on a fresh install). */
    public boolean isFirstOpenAfterUpdate() {
        long saved = prefs().getLong(KEY_VERSION, -1);
        return saved != -1 && saved != currentVersion();
    }

    private static long currentVersion() {
        Context context = AppContext.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Takes the channel (utm_source, or the whole referrer when it has none), the referrer and the
     * source type of the install source that Receiver holds, for the install to send. True when
     * there is something to send: a source, or no install sent yet.
     */
    public boolean markInstall() {
        Receiver receiver = ServiceProvider.provide(Receiver.class);
        SourceDescriptor source = receiver == null ? null : receiver.getSource();
        if (source == null || source.getReferrer() == null) {
            return getInstallChannel() == null;
        }
        String referrer = source.getReferrer();
        String utmSource = Uri.parse("?" + referrer).getQueryParameter("utm_source");
        channel = utmSource != null ? utmSource : referrer;
        extra = referrer;
        type = source.getStatusCode();
        return true;
    }

    /** The channel to send with the next install. */
    public String getChannel() {
        return channel;
    }

    /** The referrer to send with the next install. */
    public String getExtra() {
        return extra;
    }

    /** Stores the channel of an install the server accepted, with its source type. */
    public void saveChannel(String channel) {
        prefs().edit().putString(KEY_INSTALL_CHANNEL, channel).putInt(KEY_INSTALL_TYPE, type).apply();
    }

    public void saveExtra(String extra) {
        prefs().edit().putString(KEY_INSTALL_EXTRA, extra).apply();
    }

    public String getInstallChannel() {
        return prefs().getString(KEY_INSTALL_CHANNEL, null);
    }

    public int getInstallType() {
        return prefs().getInt(KEY_INSTALL_TYPE, 0);
    }

    public void saveDid(DidEntity entity) {
        if (entity != null && entity.getDid() != null) {
            prefs().edit().putString(KEY_DID, entity.getDid()).apply();
        }
    }

    public String getDid() {
        return prefs().getString(KEY_DID, null);
    }

    public void saveIpCountry(String country) {
        prefs().edit().putString(KEY_IP_COUNTRY, country).apply();
    }
}
