/*
 * Contract for named playlists holding files of type T. Suspending methods take a Continuation and
 * return Object: either the result, or the suspension marker with the value delivered later
 * through the continuation. Methods that return Job run in the background and can be awaited.
 */
package app.repository;

import androidx.lifecycle.LiveData;

import com.raldebex.md.database.entity.FileInfo;
import com.raldebex.md.database.entity.Playlist;

import kotlin.coroutines.Continuation;

import java.util.List;

import kotlinx.coroutines.Job;

public interface PlaylistRepository<T extends FileInfo> {
   void clearPlaylists(String... names);

   LiveData<List<Playlist>> observePlaylists();

   List<Playlist> getPlaylists();

   Object findPlaylist(String name, Continuation<? super Playlist> continuation);

   /**
    * Suspending; the Playlist with its files arrives through the continuation.
    */
   Object queryPlaylistDetailById(String name, Continuation<? super Playlist> continuation);

   Object createPlaylist(String name, Continuation<? super Playlist> continuation);

   LiveData<List<T>> observePlaylistFiles(String playlistName);

   Job updatePlaylist(Playlist playlist);

   List<T> addFilesToPlaylist(Playlist playlist, List<T> files);

   Object getPlaylistFiles(String playlistName, Continuation<? super List<? extends T>> continuation);

   void selectPlaylist(String name);

   /**
    * paths is varargs, so a call with no paths passes an empty array.
    */
   Job removeFilesFromPlaylist(String playlistName, String... paths);

   void deletePlaylist(String name);

   void deletePlaylists(String... names);
}
