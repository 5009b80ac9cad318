/*
 * Wraps the Play Core in-app update API for a flexible update flow. checkForUpdate or
 * fetchUpdateInfo asks AppUpdateManager for update info and caches it in appUpdateInfo when an
 * update is available or already downloaded. startUpdate later uses that cached info to launch the
 * flexible flow, or prompts for install if the update is already downloaded. installStateListener
 * follows the download and prompts when it finishes. onActivityResult handles the flow's result
 * for request code 100002. The bound activity is shared state that is cleared on destroy;
 * promptInstall shows a dialog only while an activity is bound, and otherwise installs directly.
 */
package com.raldebex.up;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import updateutil.Tracker;
import app.context.AppContext;
import app.log.PLog;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.raldebex.app.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class BaseUpdater {
    static final String TAG = "BaseUpdater";
    /**
     * Set by bindActivity and nulled on ON_DESTROY; toasts in onActivityResult and the dialog in
     * promptInstall are shown only while it is non-null.
     */
    public Activity activity;
    public final AppUpdateManager appUpdateManager;
    /**
     * Null until a successful check finds an available or downloaded update; a later check that
     * finds neither leaves the earlier value in place.
     */
    public AppUpdateInfo appUpdateInfo;

    public BaseUpdater() {
        // Final, so all calls on this object share one manager and the listener registrations made
        // on it.
        appUpdateManager = AppUpdateManagerFactory.create(AppContext.getContext());
    }

    /**
     * 检查更新
     * @param callback 回调
     */
    public final void checkForUpdate(Function1<? super Boolean, Unit> callback) {
        // Below API 21 no query is made and the callback gets false straight away.
        if (!isSdkSupported()) {
            callback.invoke(false);
            return;
        }

        fetchUpdateInfo(callback);
    }

    /**
     * 检查是否已下载未安装
     * 如果已下载，则弹窗提示用户安装
     */
    public final void checkDownloaded(FragmentActivity activity) {
        bindActivity(activity);
        // A status of 11 (downloaded, as noted in startUpdate) leads to promptInstall, which uses
        // the activity bound just above; any other status is ignored.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public final void onSuccess(AppUpdateInfo result) {
                if (result.installStatus() == 11) {
                    PLog.debug(TAG, "checkDownloaded found downloaded update, result -->> " + result);
                    promptInstall();
                }
            }
        });
    }

    /**
     * 检查更新
     * @param callback 回调
     */
    public final void fetchUpdateInfo(Function1<? super Boolean, Unit> callback) {
        Task<AppUpdateInfo> task = appUpdateManager.getAppUpdateInfo();
        task.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public final void onSuccess(AppUpdateInfo result) {
                boolean availability = false;
                // The result is true if an update is available, or if one is already downloaded
                // (status 11); only those two cases overwrite appUpdateInfo.
                if (result.updateAvailability() == com.google.android.play.core.install.model.UpdateAvailability.UPDATE_AVAILABLE) {
                    PLog.debug(TAG, "update availability");
                    appUpdateInfo = result;
                    availability = true;
                } else if (result.installStatus() == 11) {
                    PLog.debug(TAG, "update downloaded");
                    appUpdateInfo = result;
                    availability = true;
                }
                callback.invoke(availability);
                PLog.debug(TAG, "check for update result -->> " + result);
            }
        });
        // Failures go to UpdateCheckCallback, which logs the exception and reports false, so the
        // callback runs once on either outcome.
        task.addOnFailureListener(new UpdateCheckCallback(callback));
    }

    public final boolean isSdkSupported() {
        int version = Build.VERSION.SDK_INT;
        // For example, API 19 returns false and API 21 returns true.
        return version >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 可在Activity的onActivityResult中调用该方法进行处理
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100002 is the request code passed to startUpdateFlowForResult, so results for other
        // codes are ignored; results are also ignored once the activity has been destroyed,
        // because the toasts need it.
        if (activity != null && requestCode == 100002) {
            switch (resultCode) {
                case Activity.RESULT_CANCELED:
                    Tracker.INSTANCE.track("result_canceled");
                    Toast.makeText(activity, R.string.updater_canceled, Toast.LENGTH_SHORT).show();
                    break;
                case Activity.RESULT_OK:
                    Tracker.INSTANCE.track("result_ok");
                    Toast.makeText(activity, R.string.updater_background, Toast.LENGTH_SHORT).show();
                    break;
                case Activity.RESULT_FIRST_USER:
                    Tracker.INSTANCE.track("result_failed");
                    Toast.makeText(activity, R.string.updater_failed, Toast.LENGTH_SHORT).show();
                    break;
            }

            // Any result other than OK, including codes the switch does not list, unregisters the
            // listener so that this flow can no longer trigger a prompt. OK keeps the listener
            // registered to follow the download.
            if (resultCode != Activity.RESULT_OK) {
                appUpdateManager.unregisterListener(installStateListener);
                PLog.debug(TAG, "In-app update failed! result code:" + resultCode);
            }
        }
    }

    public final void bindActivity(FragmentActivity activity) {
        this.activity = activity;
        // A new observer is added on every call; on ON_DESTROY it clears the field, so no dialog
        // or toast targets a destroyed activity.
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    BaseUpdater.this.activity = null;
                }
            }
        });
    }

    /**
     * 开始更新
     */
    public final boolean startUpdate(FragmentActivity activity) {
        // Returns false before any successful check has cached update info.
        if (appUpdateInfo == null) {
            return false;
        }

        bindActivity(activity);

        // The flexible flow is used only when an update is available and the FLEXIBLE type is
        // allowed; this method never starts an immediate update.
        if (appUpdateInfo.updateAvailability() == com.google.android.play.core.install.model.UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(com.google.android.play.core.install.model.AppUpdateType.FLEXIBLE)) {
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, com.google.android.play.core.install.model.AppUpdateType.FLEXIBLE, activity, 100002);
            } catch (IntentSender.SendIntentException e) {
                // The original SendIntentException is thrown unwrapped, even though this method
                // declares no checked exception.
                throw rethrowUnchecked(e);
            }
            // Registered after the flow is launched. It is removed when the download finishes,
            // fails or is cancelled, or when onActivityResult gets a non-OK result.
            appUpdateManager.registerListener(installStateListener);
            Tracker.INSTANCE.track("startUpdateFlow");
            return true;
        } else if (appUpdateInfo.installStatus() == 11) {    // InstallStatus.DOWNLOADED = 11
            promptInstall();
            return true;
        }

        // For example, this is reached when an update is available but FLEXIBLE is not allowed.
        return false;
    }

    /**
     * 下载状态回调
     */
    public final InstallStateUpdatedListener installStateListener = new InstallStateUpdatedListener() {
        @Override
        public final void onStateUpdate(InstallState state) {
            if (state.installStatus() == 2) {
                // Logs progress such as "update progress 512/2048" at verbose level; every other
                // state is logged at debug level.
                PLog.verbose(TAG, "update progress " + state.bytesDownloaded() + "/" + state.totalBytesToDownload());
            } else {
                PLog.debug(TAG, "update state " + state);
            }

            if (state.installStatus() == 11) {    // InstallStatus.DOWNLOADED = 11
                // Unregisters before prompting so that later state updates no longer reach this
                // listener.
                appUpdateManager.unregisterListener(this);
                Tracker.INSTANCE.track("download_finish");
                promptInstall();
            } else if (state.installStatus() == com.google.android.play.core.install.model.InstallStatus.FAILED
                    || state.installStatus() == com.google.android.play.core.install.model.InstallStatus.CANCELED) {
                appUpdateManager.unregisterListener(this);
            }
        }
    };

    /**
     * 弹窗提示用户安装
     */
    public final void promptInstall() {
        // With an activity bound, "later" just dismisses the dialog and leaves the downloaded
        // update pending, and checkDownloaded can prompt again. Without one, the install starts at
        // once; the two tracker tags tell these paths apart.
        if (activity != null) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.updater_already_downloaded_tips)
                    .setPositiveButton(R.string.updater_install_now, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            appUpdateManager.completeUpdate();   // 手动调用安装
                            Tracker.INSTANCE.track("completeUpdate_1");
                        }
                    })
                    .setNegativeButton(R.string.updater_install_later, null)
                    .show();
        } else {
            appUpdateManager.completeUpdate();   // 手动调用安装
            Tracker.INSTANCE.track("completeUpdate_2");
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write "throw rethrowUnchecked(e)"; the
        // method never returns.
        throw (T) thrown;
    }
}
