/*
 * Opens the app's Room database once and hands out its DAOs. INSTANCE is built when the class
 * initializes, so the constructor runs at that point and AppContext must already return a context.
 * Every getter returns a DAO taken from that one database.
 */
package app.db;

import androidx.room.Room;

import app.context.AppContext;
import app.db.skin.SkinDao;
import app.db.skin.VideoCollectionDao;
import app.db.skin.VideoInfoDao;

import com.raldebex.player.room.database.LocalDatabase;
import com.raldebex.player.search.data.SearchHistoryDao;

public class AppDatabaseHolder {

    public static final AppDatabaseHolder INSTANCE = new AppDatabaseHolder();

    public SearchHistoryDao searchHistoryDao;
    public VideoInfoDao localVideoDao;
    public VideoCollectionDao videoCollectionDao;
    public SkinDao skinDao;

    public AppDatabaseHolder() {
        // Room uses this name for the database file, so changing it points the app at a new, empty
        // database.
        LocalDatabase localDatabase = Room.databaseBuilder(AppContext.getContext(),
                LocalDatabase.class, "quantum_database").build();
        localVideoDao = localDatabase.getLocalVideoDao();
        videoCollectionDao = localDatabase.getVideoCollectionDao();
        searchHistoryDao = localDatabase.getSearchHistoryDao();
        skinDao = localDatabase.getSkinDao();
    }

    public static AppDatabaseHolder getInstance() {
        return INSTANCE;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public SkinDao getSkinDao() {
        return skinDao;
    }

    public VideoCollectionDao getVideoCollectionDao() {
        return videoCollectionDao;
    }

    public VideoInfoDao getLocalVideoDao() {
        return localVideoDao;
    }

    /**
     * Returns the same object as getLocalVideoDao, because both return localVideoDao.
     */
    public VideoInfoDao getVideoDao() {
        return localVideoDao;
    }
}
