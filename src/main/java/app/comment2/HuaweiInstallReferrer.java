/*
 * Fetches the install referrer through the HMS install referrer library and caches it in
 * CampaignPrefs under the hu_ keys. onStart builds the client once and connects. The setup
 * callback hands the work to DelayedExecutor, which reads the details on code 0, closes the
 * connection and passes them to saveDetails. saveDetails stores the values, updates installInfo
 * through setReferrer, sends an install_referrer event and notifies the attached dispatcher.
 * loadCache restores a cached referrer into installInfo at construction.
 */
package app.comment2;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.hms.ads.installreferrer.api.InstallReferrerClient;
import com.huawei.hms.ads.installreferrer.api.InstallReferrerStateListener;
import com.huawei.hms.ads.installreferrer.api.ReferrerDetails;
import com.raldebex.ch.entity.GpReferrerEntity;

import analytics.EventTracker;
import analytics.ServiceProvider;
import app.log.PLog;
import app.util6.CampaignPrefs;
import executor.DelayedExecutor;
import task.TaskConfig;

public class HuaweiInstallReferrer extends BaseInstallReferrer implements InstallReferrerStateListener {

    public InstallReferrerClient client;

    @Override
    public void onStart() {
        // Built once and reused on later onStart calls; connection failures are only printed.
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
        // Status code paired with every referrer this holder wraps in setReferrer.
        return 60004;
    }

    @Override
    public void loadCache() {
        // An empty cache leaves installInfo null until saveDetails sets it.
        String referrerInfo = CampaignPrefs.getString("hu_referrer", "");
        if (TextUtils.isEmpty(referrerInfo)) {
            return;
        }
        setReferrer(referrerInfo);
        new GpReferrerEntity(CampaignPrefs.getInt("hu_response_code", 4),
                CampaignPrefs.getString("hu_referrer", ""),
                CampaignPrefs.getLong("hu_click_time", 0L),
                CampaignPrefs.getLong("hu_install_time", 0L));
    }

    @Override
    public void onInstallReferrerSetupFinished(final int responseCode) {
        DelayedExecutor.execute(() -> {
            ReferrerDetails response = null;
            switch (responseCode) {
                // Only code 0 reads details. Any other code leaves response null, and saveDetails
                // then does nothing.
                case 0:
                    // 连接成功
                    try {
                        PLog.debug("HuaweiInstallReferrer", "InstallReferrer connected");
                        response = client.getInstallReferrer();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    try {
                        // The connection is closed after a single read, even if that read threw.
                        client.endConnection();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    PLog.info("HuaweiInstallReferrer", "InstallReferrer not supported-1");
                    break;
                case 2:
                    PLog.info("HuaweiInstallReferrer", "InstallReferrer not supported-2");
                    break;
                default:
                    PLog.info("HuaweiInstallReferrer", "responseCode not found.");
                    break;
            }
            saveDetails(responseCode, response);
        });
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        PLog.debug("HuaweiInstallReferrer", "Install Referrer service disconnected");
    }

    public final void saveDetails(final int responseCode, @Nullable ReferrerDetails response) {
        // No details means no storage, no event and no dispatch.
        if (response == null) {
            return;
        }
        if (null != response.getInstallReferrer()) {
            PLog.debug("HuaweiInstallReferrer",
                    "InstallReferrer: %s, referer click time: %d, referer install time: %d",
                    response.getInstallReferrer(), response.getReferrerClickTimestampSeconds(),
                    response.getInstallBeginTimestampSeconds());
        }

        // Timestamps are converted from seconds to milliseconds, so 42 s becomes 42000 ms. The
        // same values go to the entity and to the prefs.
        long clickTime = response.getReferrerClickTimestampSeconds() * 1000;
        long installTime = response.getInstallBeginTimestampSeconds() * 1000;
        new GpReferrerEntity(
                responseCode,
                response.getInstallReferrer(),
                clickTime,
                installTime
        );

        // 保存Preferences
        CampaignPrefs.putInt("hu_response_code", responseCode);
        CampaignPrefs.putString("hu_referrer", response.getInstallReferrer());
        CampaignPrefs.putLong("hu_click_time", clickTime);
        CampaignPrefs.putLong("hu_install_time", installTime);

        // setReferrer ignores a null referrer, so any cached installInfo stays in place.
        setReferrer(response.getInstallReferrer());
        EventTracker.event("install_referrer")
                .put("referrer", response.getInstallReferrer()).send();

        // Without a prior attach, dispatcher is null and the result is only stored; getSource
        // still returns it.
        if (dispatcher != null && installInfo != null) {
            dispatcher.onResult(installInfo);
        }
    }
}
