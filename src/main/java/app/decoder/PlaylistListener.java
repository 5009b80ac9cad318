/*
 * Receives the folder, play mode, video list and current index, then each new playing index.
 */
package app.decoder;

import java.util.List;

import app.player3.PlayerUIEntity;

public interface PlaylistListener {

    void onInit(String folderName, int playMode, List<PlayerUIEntity> videos, int currentIndex);

    void onUpdatePlayingPosition(int index);

}
