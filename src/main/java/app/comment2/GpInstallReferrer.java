/*
 * Fetches the install referrer through the Play Install Referrer library and caches it in
 * CampaignPrefs under the k_ keys. onStart builds the client once and connects. The setup callback
 * hands the work to DelayedExecutor, which reads the details on code 0, closes the connection and
 * passes them to saveDetails. saveDetails stores the values, updates installInfo through
 * setReferrer, sends an install_referrer event and notifies the attached dispatcher. loadCache
 * puts a cached referrer back into installInfo at construction.
 */
package app.comment2;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.raldebex.ch.entity.GpReferrerEntity;

import analytics.EventTracker;
import analytics.ServiceProvider;
import app.log.PLog;
import app.util6.CampaignPrefs;
import executor.DelayedExecutor;
import task.TaskConfig;

public class GpInstallReferrer extends BaseInstallReferrer implements InstallReferrerStateListener {

    public InstallReferrerClient client;

    @Override
    public void onStart() {
        // The client is built once and reused if onStart runs again; a failure to connect is only
        // printed.
        if (client == null) {
            client = InstallReferrerClient.newBuilder(ServiceProvider.provide(TaskConfig.class).getContext()).build();
        }
        // 启动客户端
        try {
            client.startConnection(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getStatusCode() {
        // Passed by setReferrer into every ReferrerInstallInfo this holder creates.
        return 60003;
    }

    @Override
    public void loadCache() {
        // An empty or missing cached referrer leaves installInfo null until a live result arrives.
        String referrerInfo = CampaignPrefs.getString("k_referrer", "");
        if (TextUtils.isEmpty(referrerInfo)) {
            return;
        }
        setReferrer(referrerInfo);
        new GpReferrerEntity(CampaignPrefs.getInt("k_response_code", 4),
                CampaignPrefs.getString("k_referrer", ""),
                CampaignPrefs.getLong("k_click_time", 0L),
                CampaignPrefs.getLong("k_install_time", 0L));
    }

    @Override
    public void onInstallReferrerSetupFinished(final int responseCode) {
        DelayedExecutor.execute(() -> {
            ReferrerDetails response = null;
            switch (responseCode) {
                // Only code 0 reads the details. Every other code leaves response null, so
                // saveDetails returns without saving or dispatching.
                case 0:
                    // 连接成功
                    try {
                        PLog.debug("GpInstallReferrer", "InstallReferrer connected");
                        response = client.getInstallReferrer();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    try {
                        // The connection is closed right after the single read, whether or not
                        // that read threw.
                        client.endConnection();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    PLog.info("GpInstallReferrer", "InstallReferrer not supported-1");
                    break;
                case 2:
                    PLog.info("GpInstallReferrer", "InstallReferrer not supported-2");
                    break;
                default:
                    PLog.info("GpInstallReferrer", "responseCode not found.");
                    break;
            }
            saveDetails(responseCode, response);
        });
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        PLog.debug("GpInstallReferrer", "Install Referrer service disconnected");
    }

    public final void saveDetails(final int responseCode, @Nullable ReferrerDetails response) {
        // Nothing is stored and the dispatcher is not called when no details were read.
        if (response == null) {
            return;
        }
        try {
            if (null != response.getInstallReferrer()) {
                PLog.debug("GpInstallReferrer",
                        "InstallReferrer: %s, referer click time: %d, referer install time: %d",
                        response.getInstallReferrer(), response.getReferrerClickTimestampSeconds(),
                        response.getInstallBeginTimestampSeconds());
            }

            // Seconds become milliseconds, so 1500 s is stored as 1500000.
            long clickTime = response.getReferrerClickTimestampSeconds() * 1000;
            long installTime = response.getInstallBeginTimestampSeconds() * 1000;
            new GpReferrerEntity(
                    responseCode,
                    response.getInstallReferrer(),
                    clickTime,
                    installTime
            );

            // 保存Preferences
            CampaignPrefs.putInt("k_response_code", responseCode);
            CampaignPrefs.putString("k_referrer", response.getInstallReferrer());
            CampaignPrefs.putLong("k_click_time", clickTime);
            CampaignPrefs.putLong("k_install_time", installTime);

            // setReferrer ignores a null referrer and keeps installInfo when the string matches
            // ignoring case.
            setReferrer(response.getInstallReferrer());
            EventTracker.event("install_referrer")
                    .put("referrer", response.getInstallReferrer()).send();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even if the block above threw partway, so an installInfo restored from the
        // cache can be dispatched.
        if (dispatcher != null && installInfo != null) {
            dispatcher.onResult(installInfo);
        }
    }
}
