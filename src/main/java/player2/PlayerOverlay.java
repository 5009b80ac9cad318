/*
 * Contract for an overlay tied to a player. It binds a video and its title, site and cover views,
 * shows or dismisses itself, and builds a dialog with an extra callback. It also receives playback
 * progress as an int total time and a long position, reports whether it is loading, and releases
 * itself in onDestroy.
 */
package player2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.player3.PlayerUIEntity;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

/**
 * Overlay 管理接口
 */
public interface PlayerOverlay {
    void bindVideo(PlayerUIEntity video);

    void show();

    void dismiss();

    boolean isShowing();

    Dialog createDialog(Context context, Function0<Unit> extraCallback);

    void bindViews(View container, TextView title, TextView siteUrl, ImageView cover);

    void setCover(ImageView coverView);

    void onProgress(int totalTime, long position);

    boolean isLoading();

    void onDestroy();
}
