/*
 * Combines up to six referrer holders into one answer. The constructor reads TaskConfig and
 * creates each holder only when its config flag or app key is set. attach hands the same listener
 * to every created holder, and getSource asks them in a fixed priority order and returns the first
 * usable descriptor. Referrers forwarded through onGpReferrerReceived reach only the
 * GpReferrerListener holder.
 */
package app.comment2;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import analytics.ServiceProvider;
import app.contract.ResultListener;
import app.datasource.ReferrerSource;
import app.datasource.SourceDescriptor;
import app.datasource.SourceHolder;
import app.log.PLog;
import service.ServiceLocator;
import task.TaskConfig;
import task.TaskFactory;
import task.TaskRunner;

public class DefaultInstallInfoReader implements ReferrerSource, SourceHolder {
    @Nullable
    public SourceHolder zipCommentInfo;
    @Nullable
    public SourceHolder walleInfo;
    @Nullable
    public SourceHolder kochavaInfo;
    @Nullable
    public GpReferrerListener gpReferrerInfo;
    @Nullable
    public SourceHolder huaweiInstallReferrerInfo;
    @Nullable
    public SourceHolder gpInstallReferrerInfo;
    public TaskConfig config;

    public DefaultInstallInfoReader() {
        // checkConfig rejects a null config with IllegalArgumentException before any flag is read.
        config = ServiceProvider.provide(TaskConfig.class);

        checkConfig();
        // Each holder stays null when its condition is false, and every later use null-checks it.
        if (config.isWifiOnly()) {
            zipCommentInfo = new ZipCommentManager();
        }
        if (config.isProxyEnabled()) {
            walleInfo = ServiceLocator.get(TaskRunner.class);
        }
        if (config.isEnabled()) {
            PLog.verbose("DefaultInstallInfoReader", "enableGpReferrer is true");
            gpReferrerInfo = new GpReferrerListener();
        }
        // Only a non-empty app key creates this holder, and the key is passed on to createTask.
        if (!TextUtils.isEmpty(config.getAppKey())) {
            PLog.verbose("DefaultInstallInfoReader", "enableKochava is true");
            kochavaInfo = ServiceLocator.get(TaskFactory.Creator.class).createTask(config.getAppKey());
        }
        if (config.isCacheEnabled()) {
            gpInstallReferrerInfo = new GpInstallReferrer();
        }
        if (config.isDebug()) {
            PLog.verbose("DefaultInstallInfoReader", "enableHuaweiReferrer is true");
            huaweiInstallReferrerInfo = new HuaweiInstallReferrer();
        }
    }

    public final void checkConfig() {
        if (config == null) {
            throw new IllegalArgumentException("Can not be init ISPInstallConfig");
        }
    }

    @Override
    public SourceDescriptor getSource() {
        // Priority order is zipCommentInfo, walleInfo, gpReferrerInfo, kochavaInfo,
        // huaweiInstallReferrerInfo, gpInstallReferrerInfo, and the first valid descriptor wins.
        SourceDescriptor descriptor = pickValidInfo(zipCommentInfo);
        if (descriptor != null) {
            return descriptor;
        }
        descriptor = pickValidInfo(walleInfo);
        if (descriptor != null) {
            return descriptor;
        }
        descriptor = pickValidInfo(gpReferrerInfo);
        if (descriptor != null) {
            // A "(not set)" referrer yields to kochavaInfo when that one has a referrer. For
            // example, gp "(not set)" with kochava "abc" returns kochava. With no kochava result
            // the "(not set)" descriptor is still returned, and the later holders are never
            // consulted.
            if (!"(not set)".equals(descriptor.getReferrer())) {
                return descriptor;
            }
            SourceDescriptor kochava = pickValidInfo(this.kochavaInfo);
            if (kochava != null && !TextUtils.isEmpty(kochava.getReferrer())) {
                return kochava;
            }
            return descriptor;
        }
        descriptor = pickValidInfo(kochavaInfo);
        if (descriptor != null && !TextUtils.isEmpty(descriptor.getReferrer())) {
            return descriptor;
        }
        descriptor = pickValidInfo(huaweiInstallReferrerInfo);
        if (descriptor != null) {
            return descriptor;
        }
        // Returns null when no holder produced a valid descriptor.
        return pickValidInfo(gpInstallReferrerInfo);
    }

    /**
     * Valid means a non-null holder that returns a descriptor whose referrer is neither empty nor
     * "UNKNOWN"; anything else gives null.
     */
    public final SourceDescriptor pickValidInfo(SourceHolder dispatchable) {
        SourceDescriptor descriptor;
        if (dispatchable != null) {
            descriptor = dispatchable.getSource();
            if (descriptor != null
                    && !TextUtils.isEmpty(descriptor.getReferrer())
                    && !"UNKNOWN".equals(descriptor.getReferrer())) {
                return descriptor;
            }
        }
        return null;
    }

    public void onGpReferrerReceived(String referrer) {
        PLog.verbose("DefaultInstallInfo", "onReceive, gpReferrer" + gpReferrerInfo);
        // When gpReferrerInfo was not created because config.isEnabled() was false, the referrer
        // is dropped.
        if (gpReferrerInfo != null) {
            gpReferrerInfo.onReferrerReceived(referrer);
        }
    }

    @Override
    public void attach(ResultListener dispatcher) {
        PLog.verbose("DefaultInstallInfo", "start: dispatcher: " + dispatcher
                + ", zipComment: " + zipCommentInfo + ", walle: " + walleInfo
                + ", gpReferrer: " + gpReferrerInfo + ", kochava: " + kochavaInfo
                + ", huaweiInstallReferrer: " + huaweiInstallReferrerInfo + ", gpInstallReferrer: " + gpInstallReferrerInfo);
        // Holders are attached in the same order getSource consults them, and BaseInstallReferrer
        // holders begin fetching in onStart as soon as they are attached.
        if (zipCommentInfo != null) {
            zipCommentInfo.attach(dispatcher);
        }
        if (walleInfo != null) {
            walleInfo.attach(dispatcher);
        }
        if (gpReferrerInfo != null) {
            gpReferrerInfo.attach(dispatcher);
        }
        if (kochavaInfo != null) {
            kochavaInfo.attach(dispatcher);
        }
        if (huaweiInstallReferrerInfo != null) {
            huaweiInstallReferrerInfo.attach(dispatcher);
        }
        if (gpInstallReferrerInfo != null) {
            gpInstallReferrerInfo.attach(dispatcher);
        }
    }
}
