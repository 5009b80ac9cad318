/*
 * Audio migration source: histories, playlists and MP3 conversion records, plus inherited execute
 * and reset.
 */
package app.migrate;

import java.util.List;

public interface MigrateData extends MigrateCallback {

    List<MigrateAudioHistory> getAudioHistories();

    List<MigrateAudioPlaylist> getPlaylists();

    List<MigrateMp3ConvertInfo> getMp3ConvertInfos();

}
