/*
 * Callbacks a video list raises when an item is clicked (with the clicked view), when a video is
 * selected and when its data changes.
 */
package app.listener2;

import android.view.View;

import com.raldebex.md.database.entity.video.VideoInfo;

public interface VideoItemListener {

  void onItemClick(VideoInfo video, View view);

  void onVideoSelected(VideoInfo video);

  void onDataChanged();
}
