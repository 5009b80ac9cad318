/*
 * Handles the two buttons of the cast-failed tip dialog that
 * PlayerNavigationHelper.handleConnectedCast shows. Confirming disconnects the cast device for the
 * session and opens the video in the local player. Cancelling only posts the string event
 * "cast_youtube" on the default EventBus.
 */
package app.ads;

import androidx.appcompat.app.AppCompatActivity;

import com.raldebex.pl.base.dialog.NormalTipDialog;

import org.greenrobot.eventbus.EventBus;

import app.media.utils.CastControllerProvider;
import player2.PlayerParams;

public final class CastTipListener implements NormalTipDialog.NormalClickListener {
    public final AppCompatActivity activity;
    public final PlayerParams params;
    public final String sessionTag;
    public final AppCompatActivity targetActivity;
    public final PlayerNavigationHelper helper;

    public CastTipListener(AppCompatActivity appCompatActivity, String str, PlayerNavigationHelper playerNavigationHelper, AppCompatActivity appCompatActivity2, PlayerParams playerParams) {
        this.activity = appCompatActivity;
        this.sessionTag = str;
        this.helper = playerNavigationHelper;
        this.targetActivity = appCompatActivity2;
        this.params = playerParams;
    }

    @Override
    public void onConfirm() {
        // The device is disconnected before the player is restarted, because startVideoPlayer
        // checks the connection again through handleConnectedCast.
        CastControllerProvider.INSTANCE.getController(this.activity).disconnectedDevice(true, this.sessionTag);
        // Mask 4 makes startVideoPlayer$default replace the null from-string with ""; bit 2 is
        // clear, so the stored params pass through unchanged.
        PlayerNavigationHelper.startVideoPlayer$default(this.helper, this.targetActivity, this.params, (String) null, 4, (Object) null);
    }

    @Override
    public void onCancel() {
        EventBus.getDefault().post("cast_youtube");
    }
}
