/*
 * Builds PlayEvent reports from PlayerParams and forwards them to app.play.PlayReporter for
 * playback start, end, error and success. Each report carries the play type derived from isLocked,
 * the source and a referrer taken from the video info. Most reports also attach a params map that
 * describes the player overlay. The report methods return early when params is null.
 */
package app.player3;

import app.audioplayer.ActionTracker;
import app.media.utils.PlayCounter;
import app.media.utils.VideoInfoKt;
import app.play.PlayEvent;
import app.play.PlayerManager;
import app.playerstat.PlayStats;
import service.ServiceLocator;
import java.util.HashMap;
import player2.PlayerOverlay;
import player2.PlayerParams;

public class PlayReporter {
  public static HashMap<String, String> buildReportParams() {
    PlayerOverlay overlay = ServiceLocator.getService(PlayerOverlay.class);
    final HashMap<String, String> params = new HashMap();
    // item_fmt holds the overlay's isShowing as "true" or "false", and "false" when getService
    // found no PlayerOverlay.
    params.put("item_fmt", overlay != null ? "" + overlay.isShowing() : "false");
    return params;
  }

  public static String getPlayTypeName(boolean isLocked) {
    return isLocked ? "video_to_audio" : "video";
  }

  public static PlayEvent buildReportEvent(PlayerParams playerParams) {
    // The video info must be non-null here, because both duration and referrer are read from it;
    // reportVideoInfo checks this before calling.
    PlayerUIEntity uiEntity = playerParams.getVideoInfo();
    return new PlayEvent.ReportDataBuilder()
            .setPlayType(getPlayTypeName(playerParams.isLocked))
            .setFrom(playerParams.from)
            .setReferrer(VideoInfoKt.getReferrer(uiEntity.getVideoInfo()))
            .setDuration(uiEntity.getVideoInfo().getDurationTime())
            .setStartPosition(playerParams.startPosition)
            .setParams(buildReportParams()).build();
  }

  public static String getVideoKey(PlayerParams playerParams) {
    return VideoInfoKt.getReferrer(playerParams.getVideoInfo().getVideoInfo());
  }

  public static void reportDuration(PlayerParams params, PlayerManager manager, String extra) {
    if (params == null) return;
    PlayEvent data =
            new PlayEvent.ReportDataBuilder()
                    .setPlayType(getPlayTypeName(params.isLocked))
                    .setFrom(params.from)
                    .setReferrer(getVideoKey(params))
                    .setExtra(extra)
                    .setParams(buildReportParams())
                    .build();
    // The tracked value adds the accumulated play time to the distance from the last recorded
    // position. For example, playTime 4000, lastPosition 1000 and current 2500 give 5500. Math.abs
    // keeps the distance non-negative when the current position is behind lastPosition.
    PlayStats stats = manager.getStatsInfo();
    long currentTime = manager.getCurrentPosition3();
    ActionTracker.trackWithExtra("video_duration", stats.playTime + Math.abs(currentTime - stats.lastPosition));
    app.play.PlayReporter.reportPlayEnd(data, manager);
  }

  public static void reportPlay(PlayerParams params, PlayerManager manager) {
    if (params == null) return;
    // This event has no params map, duration or start position, and it is sent to reportPlayError.
    app.play.PlayReporter.reportPlayError(new PlayEvent.ReportDataBuilder()
            .setPlayType(getPlayTypeName(params.isLocked))
            .setFrom(params.from)
            .setReferrer(getVideoKey(params))
            .build(), manager);
  }

  public static void reportVideoInfo(PlayerParams params, PlayerManager manager) {
    if (params == null) return;
    if (params.getVideoInfo() == null) return;
    app.play.PlayReporter.reportPlayStart(buildReportEvent(params), manager);
  }

  public static void reportComplete(PlayerParams params, PlayerManager manager) {
    if (params == null) return;
    // The play counter increases before the success report is sent, once for each call with
    // non-null params.
    PlayCounter.incrementPlayCount();
    app.play.PlayReporter.reportPlaySuccess(new PlayEvent.ReportDataBuilder()
            .setPlayType(getPlayTypeName(params.isLocked))
            .setFrom(params.from)
            .setReferrer(getVideoKey(params))
            .setParams(buildReportParams())
            .build(), manager);
  }
}
