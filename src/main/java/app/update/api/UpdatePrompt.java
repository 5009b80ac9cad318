package app.update.api;

import androidx.fragment.app.FragmentActivity;

import app.update.model.UpdateInfo;

/**
 * Shows the update offer over an activity or fragment and reports its two buttons.
 */
public interface UpdatePrompt {
    void show(Object host, UpdateInfo info);

    void setClickCallback(ClickCallback callback);

    interface ClickCallback {
        boolean onUpgradeClick(FragmentActivity activity);

        boolean onDownloadClick(FragmentActivity activity);
    }
}
