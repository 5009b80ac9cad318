/*
 * Creates and holds the controller view and player UI for one media item. initView builds a
 * VideoControllerView, wraps it with the player in a ViewPlayerUi, links the view to that
 * controller and returns the view as a PlayerListener. The other methods act on the created view.
 * Before initView runs they do nothing, return null or return false.
 */
package app.player3;

import android.content.Context;
import app.notification.PlayerSurfaceListener;
import app.player4.PlayerListener;
import app.player4.VideoPlayerView;
import app.log.PLog;
import com.raldebex.pl.ui.LocalMediaPlayerWrapper;
import com.raldebex.pl.ui.controller.views.VideoControllerView;

public class PlayerHost {
  public static final String TAG = "n";

  public Context context;
  public String mediaId;
  public PlayerListener view;
  public VideoControllerView concreteView;

  public VideoPlayerView controller;

  public VideoPlayerView getController() {
    return controller;
  }

  public PlayerHost(Context context, String mediaId) {
    this.context = context;
    this.mediaId = mediaId;
  }

  public PlayerListener initView(LocalMediaPlayerWrapper player, PlayerEvents eventListener) {
    PLog.debug(TAG, "initView");
    concreteView = new VideoControllerView(context, mediaId);
    view = concreteView;
    // The event listener is attached only when the controller is a BasePlayerUi.
    controller = new ViewPlayerUi(concreteView, player);
    if (controller instanceof BasePlayerUi) {
      ((BasePlayerUi)controller).setEventListener(eventListener);
    }
    // The link runs both ways: the controller already holds the view, and now the view holds the
    // controller.
    view.setControllerCallback(controller);
    return view;
  }

  public boolean isPlaying() {
    return concreteView == null ? false : concreteView.onBackPressed();
  }

  public void setData(PlayerSurfaceListener playerSurfaceListener, boolean vib) {
    if (concreteView != null) {
      concreteView.setPlayerSurface(playerSurfaceListener, vib);
    }
  }

  public void setProgress(int progress, int duration) {
    if (concreteView != null) {
      concreteView.setProgressInfo(progress, duration);
    }
  }
}
